/*
 * One video of a list answer: its display name, which VideoAdapter shows, and its source url; it
 * is Serializable.
 */
package com.fensaria.childplayer.tv.model.xml;

import java.io.Serializable;

public class Video implements Serializable {
    private static final long serialVersionUID = 4645286925398172171L;
    private String name;
    private String sourceurl;

    public String getName() {
        return name;
    }

    public String getSourceurl() {
        return sourceurl;
    }
}
