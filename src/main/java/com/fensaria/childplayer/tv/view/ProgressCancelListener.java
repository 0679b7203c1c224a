package com.fensaria.childplayer.tv.view;

/**
 * Cancelling the player's progress dialog leaves the player.
 */
public class ProgressCancelListener extends CancelListener {
    public ProgressCancelListener(VideoPlayerActivity activity) {
        super(activity);
    }
}
