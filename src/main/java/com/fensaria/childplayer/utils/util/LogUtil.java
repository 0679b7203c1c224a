/*
 * Writes debug-level messages to the platform log under one fixed tag.
 */
package com.fensaria.childplayer.utils.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "childplayer";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
