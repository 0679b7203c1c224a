/*
 * Treats null, empty and whitespace-only text as empty; for example, "  " counts as empty.
 */
package com.fensaria.childplayer.utils.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
