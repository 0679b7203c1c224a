package com.fensaria.childplayer.tv.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0: a category button took the focus; its sound plays.
 */
public class HomeHandler extends Handler {
    private final HomeActivity activity;

    public HomeHandler(HomeActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.playSound();
        }
    }
}
