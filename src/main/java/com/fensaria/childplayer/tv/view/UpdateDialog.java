/*
 * Shows a given view with OK and Cancel buttons. OK starts a GET of the current appUrl and hands
 * the answer to the given task; Cancel only closes the dialog.
 */
package com.fensaria.childplayer.tv.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.fensaria.childplayer.utils.HttpClient;
import com.fensaria.childplayer.utils.http.client.HttpRequest.HttpMethod;
import com.fensaria.childplayer.utils.http.task.HttpTask;

/**
 * Offers the new version; confirming downloads its package through the task.
 */
public class UpdateDialog extends AlertDialog {
    /**
     * Read when OK is clicked, not when the dialog is built, so setAppUrl must run before the user
     * confirms.
     */
    private String appUrl;

    public UpdateDialog(Context context, View view, final HttpTask task) {
        super(context);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
            (dialog, which) -> new HttpClient().request(HttpMethod.GET, appUrl, task));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
            (OnClickListener) null);
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
