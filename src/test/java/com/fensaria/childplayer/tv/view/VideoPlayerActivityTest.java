/*
 * Checks the player screen: the chosen video plays, pause and resume keep the place, the remote
 * keys switch and seek, a finished video moves to the next, errors show toasts, and losing or
 * regaining the network and cancelling the dialogs are handled. open() reaches the player the way
 * the app does: it loads the erge list, clicks a grid item and builds VideoPlayerActivity from the
 * intent that click started, so AppContext holds the video and list the player reads. press()
 * sends a key-down only when repeat is above 0, then a key-up. network() swaps the active network
 * and broadcasts CONNECTIVITY_ACTION.
 */
package com.fensaria.childplayer.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.fensaria.childplayer.tv.AppContext;
import com.fensaria.childplayer.tv.Constants;
import com.fensaria.childplayer.tv.Host;
import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.tv.model.xml.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
        (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private List videos;
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app.setGenreList(Constants.ERGE_TYPES);
    }

    /** Opens the player on the list's video at position, as the list screen does. */
    private ShadowVideoView open(int position) throws Exception {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // Waiting for the full page of 10 makes sure positions 0 to 9 exist.
        assertTrue(Host.await(() -> list.videoList.size() == 10, 5000));
        ((GridView) list.findViewById(R.id.gridview_videolist)).performItemClick(null, position, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        videos = list.videoList;
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        player = controller.get();
        Host.idle();
        ShadowVideoView video = shadowOf(player.videoView);
        // The seek limits checked below are measured against this 60000 ms duration.
        video.setDuration(60000);
        return video;
    }

    private String url(int position) {
        return ((Video) videos.get(position)).getSourceurl();
    }

    private void press(int keyCode, int repeat) {
        // With repeat 0 only the key-up goes out, which these tests use to switch videos. With a
        // positive repeat, a key-down carrying it comes first, which seeks.
        if (repeat > 0) {
            player.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat));
        }
        player.onKeyUp(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, repeat));
        Host.idle();
    }

    private void network(NetworkInfo info) {
        shadowOf(connectivity).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
    }

    @Test
    public void playsTheChosenVideoAndGoesOnAfterAPause() throws Exception {
        ShadowVideoView video = open(3);
        assertEquals(url(3), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.loadingView.getVisibility());
        // Firing the prepared listener by hand makes the loading view hide.
        video.getOnPreparedListener().onPrepared(null);
        Host.idle();
        assertEquals(View.GONE, player.loadingView.getVisibility());

        player.videoView.seekTo(7000);
        controller.pause();
        // Seeking to 0 while paused shows that resume goes back to the 7000 ms saved on pause, not
        // to the view's current place, and starts playing again.
        player.videoView.seekTo(0);
        controller.resume();
        Host.idle();
        assertEquals(7000, player.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void withNoStoredVideoTheScreenCloses() {
        app.setVideo(null);
        // With no video in AppContext, onCreate finishes the activity.
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class).create().get().isFinishing());
    }

    @Test
    public void theRemoteSwitchesSeeksAndPauses() throws Exception {
        ShadowVideoView video = open(3);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertEquals(url(4), video.getVideoPath());
        press(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertEquals(url(3), video.getVideoPath());

        player.videoView.seekTo(20000);
        // From 20000, a held right seeks 5000 ms forward to 25000 and shows the seek tip.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
            new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1));
        assertEquals(25000, player.videoView.getCurrentPosition());
        assertEquals(app.getString(R.string.video_seek_right), player.tipsView.getText().toString());
        assertEquals(View.VISIBLE, player.tipsView.getVisibility());
        // This key-up follows the seeking key-down, so it only hides the tip and keeps the same
        // video.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertEquals(View.GONE, player.tipsView.getVisibility());
        assertEquals(url(3), video.getVideoPath());
        press(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertEquals(20000, player.videoView.getCurrentPosition());

        // Center pauses and shows the pause tip, and Enter then resumes and hides it.
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(app.getString(R.string.video_pause), player.tipsView.getText().toString());
        press(KeyEvent.KEYCODE_ENTER, 0);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, player.tipsView.getVisibility());
    }

    @Test
    public void switchingWrapsAtBothEndsOfTheList() throws Exception {
        ShadowVideoView video = open(0);
        // Left on the first of ten videos wraps to position 9, and right from there goes back to
        // 0.
        press(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertEquals(url(9), video.getVideoPath());
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertEquals(url(0), video.getVideoPath());
    }

    @Test
    public void seekingStopsAtTheStartAndTheEnd() throws Exception {
        open(0);
        // 2000 minus the 5000 ms step would go below 0, so the seek does nothing and the place
        // stays 2000. In the same way 58000 + 5000 passes the 60000 duration and stays 58000.
        player.videoView.seekTo(2000);
        press(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertEquals(2000, player.videoView.getCurrentPosition());
        player.videoView.seekTo(58000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        assertEquals(58000, player.videoView.getCurrentPosition());
    }

    @Test
    public void theEndOfAVideoPlaysTheNext() throws Exception {
        ShadowVideoView video = open(5);
        video.getOnCompletionListener().onCompletion(null);
        Host.idle();
        assertEquals(url(6), video.getVideoPath());
    }

    @Test
    public void anErrorSaysWhetherTheNetworkOrTheVideoFailed() throws Exception {
        ShadowVideoView video = open(0);
        // The same error gives the try-later toast while a network is active, and the
        // network-error toast once the active network is null.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(app.getString(R.string.video_play_try_later), ShadowToast.getTextOfLatestToast());
        network(null);
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(app.getString(R.string.video_play_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingTheNetworkKeepsThePlaceAndItsReturnGoesOn() throws Exception {
        ShadowVideoView video = open(1);
        // The network Robolectric started with is kept so it can be restored below.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        player.videoView.seekTo(12000);
        network(null);
        assertEquals(12000, player.savedPosition);
        assertTrue(player.messageDialog.isShowing());
        assertEquals(app.getString(R.string.netstate_error_tip),
            shadowOf(player.messageDialog).getMessage().toString());

        // Seeking to 0 before reconnecting shows that the return seeks back to the saved 12000 on
        // the same video.
        player.videoView.seekTo(0);
        network(connected);
        assertFalse(player.messageDialog.isShowing());
        assertEquals(12000, player.videoView.getCurrentPosition());
        assertEquals(url(1), video.getVideoPath());
    }

    @Test
    public void cancellingTheMessageOrTheProgressLeavesThePlayer() throws Exception {
        open(0);
        player.showDialog("title", "message");
        player.messageDialog.cancel();
        Host.idle();
        assertTrue(player.isFinishing());

        // The first player has finished, so a new one is opened to check the progress dialog.
        open(0);
        player.showProgress();
        player.progressDialog.cancel();
        Host.idle();
        assertTrue(player.isFinishing());
    }
}
