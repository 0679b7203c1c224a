package com.fensaria.childplayer.tv.model;

/**
 * The list screen's request: page, keyword and order of a genre's videos.
 */
public class VideoQuery {
    /** Videos on one page of the grid: two rows of five. */
    private static final int PAGE_SIZE = 10;
    private final int typeId;
    private int page = 1;
    private String keyword = "";
    private String genre = "latest";

    public VideoQuery(int typeId) {
        this.typeId = typeId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }
}
