/*
 * When the MediaPlayer is prepared, sends what 0 to the player activity's handler, so the handling
 * runs on that handler's looper.
 */
package com.fensaria.childplayer.tv.view;

import android.media.MediaPlayer;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final VideoPlayerActivity activity;

    public PreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        activity.handler.sendEmptyMessage(0);
    }
}
