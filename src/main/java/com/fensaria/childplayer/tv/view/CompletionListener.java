package com.fensaria.childplayer.tv.view;

import android.media.MediaPlayer;

/**
 * At the end of a video the next one plays, as a right press does.
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoPlayerActivity activity;

    public CompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.handler.sendEmptyMessage(1);
    }
}
