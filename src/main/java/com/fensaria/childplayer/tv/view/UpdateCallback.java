/*
 * Parses the update check's XML answer with XmlReader. When the answer is not empty, its notes go
 * into updateText and its package url into the update dialog, and then the dialog is shown.
 */
package com.fensaria.childplayer.tv.view;

import com.fensaria.childplayer.tv.model.xml.UpdateResponse;
import com.fensaria.childplayer.utils.http.task.HttpTask;
import com.fensaria.childplayer.utils.util.LogUtil;
import com.fensaria.childplayer.utils.xml.XmlReader;

/**
 * The update check's answer: a newer version shows the update dialog with its notes.
 */
public class UpdateCallback extends HttpTask {
    private final HomeActivity activity;

    public UpdateCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        UpdateResponse update;
        try {
            // An unreadable answer is only logged; the user sees nothing and no update is offered.
            update = XmlReader.read((String) result, UpdateResponse.class);
        } catch (Exception e) {
            LogUtil.log("unreadable update answer: " + e);
            return;
        }
        if (!update.isEmpty()) {
            activity.updateText.setText(update.getNoteInfo());
            // This must be set before show, because the dialog's OK button reads the url only when
            // clicked.
            activity.updateDialog.setAppUrl(update.getAppUrl());
            activity.updateDialog.show();
        }
    }
}
