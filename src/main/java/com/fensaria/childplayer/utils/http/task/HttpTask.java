package com.fensaria.childplayer.utils.http.task;

import com.fensaria.childplayer.utils.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What is done with one request's answer: {@link #read} takes the body off the
 * main thread, then {@link #onSuccess} or {@link #onFailure} runs on the main thread.
 */
public abstract class HttpTask {
    /** The body as UTF-8 text. */
    public Object read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    public abstract void onSuccess(Object result);

    public void onFailure(Exception error) {
        LogUtil.log("request failed: " + error);
    }

    protected static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
    }
}
