/*
 * Dialog cancel listener that calls exitPlayer on the given VideoPlayerActivity, so cancelling a
 * dialog leaves the player.
 */
package com.fensaria.childplayer.tv.view;

import android.content.DialogInterface;

/**
 * Cancelling the player's message leaves the player.
 */
public class CancelListener implements DialogInterface.OnCancelListener {
    private final VideoPlayerActivity activity;

    public CancelListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.exitPlayer();
    }
}
