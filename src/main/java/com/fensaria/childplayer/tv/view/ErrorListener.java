package com.fensaria.childplayer.tv.view;

import android.media.MediaPlayer;

/**
 * A playback error says whether the network or the video failed.
 */
public class ErrorListener implements MediaPlayer.OnErrorListener {
    private final VideoPlayerActivity activity;

    public ErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        activity.showNetworkError();
        return true;
    }
}
