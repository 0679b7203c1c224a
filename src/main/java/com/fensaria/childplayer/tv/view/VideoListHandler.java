package com.fensaria.childplayer.tv.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message what: the id of the genre just checked; page 1 of its latest videos loads.
 */
public class VideoListHandler extends Handler {
    private final VideoListActivity activity;

    public VideoListHandler(VideoListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.typeId = msg.what;
        activity.onTypeSelected(msg.what);
    }
}
