package com.fensaria.childplayer.tv.view;

import android.widget.RadioGroup;

/**
 * A genre checked in radioGroup_typelist goes to the activity's handler.
 */
public class GenreCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final VideoListActivity activity;

    public GenreCheckListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.radioGroupGenreOnCheckedChanged(group, checkedId);
    }
}
