/*
 * Fixed genre lists, three per home screen category, each a VideoType with an id and a display
 * name.
 */
package com.fensaria.childplayer.tv;

import com.fensaria.childplayer.tv.model.VideoType;

import java.util.Arrays;
import java.util.List;

/**
 * The genres of each home screen category; their ids are the server's typeids.
 */
public class Constants {
    /**
     * Arrays.asList gives a fixed-size list, so adding or removing a genre here throws. Ids share
     * a leading digit per category: 11-13, 21-23, 31-33 and 41-43.
     */
    public static final List ZHISHI_TYPES = Arrays.asList(
        new VideoType(11, "动物百科"),
        new VideoType(12, "科学启蒙"),
        new VideoType(13, "安全教育"));
    public static final List ERGE_TYPES = Arrays.asList(
        new VideoType(21, "经典儿歌"),
        new VideoType(22, "童谣"),
        new VideoType(23, "英文儿歌"));
    public static final List YINGYU_TYPES = Arrays.asList(
        new VideoType(31, "字母"),
        new VideoType(32, "单词"),
        new VideoType(33, "英语动画"));
    public static final List GUSHI_TYPES = Arrays.asList(
        new VideoType(41, "童话故事"),
        new VideoType(42, "寓言故事"),
        new VideoType(43, "成语故事"));
}
