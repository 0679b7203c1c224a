package com.fensaria.childplayer.tv.view;

import android.content.Context;

/**
 * A turning wheel while the screen waits; back cancels it.
 */
public class ProgressDialog extends android.app.ProgressDialog {
    protected ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog create(Context context) {
        return new ProgressDialog(context);
    }
}
