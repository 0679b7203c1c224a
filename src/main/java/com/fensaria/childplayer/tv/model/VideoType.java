package com.fensaria.childplayer.tv.model;

/**
 * A genre of a category: its id is the server's typeid.
 */
public class VideoType {
    private final int id;
    private final String name;

    public VideoType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
