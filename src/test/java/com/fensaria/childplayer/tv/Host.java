package com.fensaria.childplayer.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import videoserver.VideoServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the app under Robolectric: the server stand-in (started once,
 * on a free port, with the JVM's http proxy pointed at it) and the focus sound's media;
 * it lets the app's requests and the main looper run.
 */
public final class Host {
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = VideoServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.sound),
            new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    /** Runs the main looper's tasks, delayed ones too. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean await(BooleanSupplier condition, int millis) throws InterruptedException {
        for (int waited = 0; ; waited += 10) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (waited >= millis) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
