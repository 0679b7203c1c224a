package com.fensaria.childplayer.tv.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 0: the video is prepared, the loading view goes. Message 1: the video
 * ended, the next one of the list plays.
 */
public class PlayerHandler extends Handler {
    private final VideoPlayerActivity activity;

    public PlayerHandler(VideoPlayerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.loadingView.setVisibility(View.GONE);
                break;
            case 1:
                activity.switchVideo(true);
                break;
        }
    }
}
