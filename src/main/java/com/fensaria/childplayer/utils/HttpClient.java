/*
 * Runs each request on a shared cached thread pool. It opens the URL and lets the task read the
 * body on that pool thread. Then it posts onSuccess or onFailure to the main looper.
 */
package com.fensaria.childplayer.utils;

import android.os.Handler;
import android.os.Looper;

import com.fensaria.childplayer.utils.http.client.HttpRequest.HttpMethod;
import com.fensaria.childplayer.utils.http.task.HttpTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request off the main thread and hands its answer to the task on the main thread.
 */
public class HttpClient {
    /**
     * Shared by all instances; idle threads are reused by later requests.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void request(final HttpMethod method, final String url, final HttpTask task) {
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method.name());
                // An error status makes getInputStream throw for codes of 400 and above. That
                // exception, a connect failure or one from task.read, reaches onFailure.
                try (InputStream in = connection.getInputStream()) {
                    Object result = task.read(in);
                    // The body has already been read by this point, so onSuccess gets only the
                    // task's result and never the stream.
                    mainHandler.post(() -> task.onSuccess(result));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                mainHandler.post(() -> task.onFailure(e));
            }
        });
    }
}
