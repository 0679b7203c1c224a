/*
 * Writes the update package to update.apk in the app's files directory on the request's pool
 * thread. The file's path then goes to installApk on the main thread. A failure shows
 * get_data_wrong.
 */
package com.fensaria.childplayer.tv.view;

import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.utils.http.task.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the new version's package to a file and hands it to the installer.
 */
public class UpdateTask extends HttpTask {
    private final HomeActivity activity;

    public UpdateTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object read(InputStream in) throws IOException {
        // The file name is the same every time, so each download overwrites the previous file.
        File file = new File(activity.getFilesDir(), "update.apk");
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
        return file.getPath();
    }

    @Override
    public void onSuccess(Object result) {
        activity.installApk((String) result);
    }

    @Override
    public void onFailure(Exception error) {
        activity.showToast(R.string.get_data_wrong);
    }
}
