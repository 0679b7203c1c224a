package com.fensaria.childplayer.tv.view;

import android.view.View;
import android.widget.RadioButton;

/**
 * Focusing a genre button of the activity checks it.
 */
public class GenreFocusListener implements View.OnFocusChangeListener {
    public GenreFocusListener(VideoListActivity activity) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ((RadioButton) view).setChecked(true);
        }
    }
}
