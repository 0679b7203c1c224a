/*
 * AlertDialog subclass whose constructor is protected, so callers outside the package get
 * instances through create.
 */
package com.fensaria.childplayer.tv.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A titled message; back cancels it.
 */
public class MessageDialog extends AlertDialog {
    protected MessageDialog(Context context) {
        super(context);
    }

    public static MessageDialog create(Context context) {
        return new MessageDialog(context);
    }
}
