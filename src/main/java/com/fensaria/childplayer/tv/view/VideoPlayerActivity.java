/*
 * Plays the video chosen on the list screen in full screen and moves through the rest of that
 * list. initData reads the video and list from AppContext and finds the starting index. Each
 * resume posts SeekRunnable through PlayerHandler to start playback, and the prepared, completion
 * and error listeners are attached in initWidgets. A short left or right press switches to the
 * previous or next video in a wrapping order; holding the key seeks in 5-second steps, and Center
 * or Enter toggles pause. Network loss saves the position, and a later network change restarts
 * playback only while a message dialog is open.
 */
package com.fensaria.childplayer.tv.view;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.tv.model.xml.Video;
import com.fensaria.childplayer.utils.netstate.NetWorkUtil.netType;
import com.fensaria.childplayer.utils.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends BaseActivity {
    View loadingView;
    VideoView videoView;
    TextView tipsView;
    /**
     * 当前播放视频
     */
    private Video currentVideo;
    /**
     * 当前播放视频的播放URL
     */
    String currentSourceUrl;
    private List videoList = new ArrayList();
    /**
     * Set by repeated key-downs so the following key-up ends the seek instead of switching video.
     */
    private boolean seeking = false;
    /**
     * Cleared by onNetworkLost and set again by onNetworkChanged; showNetworkError picks its
     * message from it.
     */
    private boolean networkOk = true;
    private int currentIndex = 0;
    /**
     * Playback position in ms, recorded on pause and on network loss.
     */
    int savedPosition = 0;
    int playState = 0;
    int defaultWidth = 800;
    int defaultHeight = 450;
    /**
     * Its messages 0 and 1 are removed in onDestroy.
     */
    PlayerHandler handler = new PlayerHandler(this);
    private Runnable playRunnable = new SeekRunnable(this);

    /**
     * Wraps around the list: with 5 videos, next from index 4 gives 0, and previous from 0 gives
     * (5 - 1) % 5 = 4. Adding size before the modulo keeps the result non-negative, because Java's
     * % keeps the sign of the left side. videoList must be non-empty, since its size is the
     * divisor.
     */
    void switchVideo(boolean next) {
        videoView.pause();
        tipsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (next) {
            currentIndex = ++currentIndex % videoList.size();
        } else {
            currentIndex = (videoList.size() + --currentIndex)
                % videoList.size();
        }
        currentVideo = (Video) videoList.get(currentIndex);
        currentSourceUrl = currentVideo.getSourceurl();
        playVideo();
    }

    /**
     * Moves by 5000 ms. A step that would reach the end or go to 0 or below seeks to the current
     * position instead. For example, back from 3000 ms gives -2000, so it stays at 3000. Forward
     * from 57000 with a duration of 60000 gives 62000, so it also stays.
     */
    private void seekBy(boolean forward) {
        int position;
        if (forward) {
            position = videoView.getCurrentPosition() + 5000;
        } else {
            position = videoView.getCurrentPosition() - 5000;
        }
        if (forward) {
            if (position >= videoView.getDuration()) {
                position = videoView.getCurrentPosition();
            }
        } else if (position <= 0) {
            position = videoView.getCurrentPosition();
        }
        videoView.seekTo(position);
    }

    private void setupListeners() {
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnCompletionListener(
            new CompletionListener(this));
        videoView.setOnErrorListener(new ErrorListener(this));
    }

    final void showNetworkError() {
        // Shows the network message while the connection is down, otherwise the try-later message.
        if (!networkOk) {
            showToastText(getString(R.string.video_play_net_error));
        } else {
            showToastText(getString(R.string.video_play_try_later));
        }
    }

    private void playVideo() {
        LogUtil.log("playVideo");
        // The runnable is posted rather than run directly, so playback starts after the current
        // lifecycle or key callback returns.
        handler.post(playRunnable);
    }

    final void exitPlayer() {
        super.onBackPressed();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        videoList = getAppContext().getVideoList();
        currentVideo = getAppContext().getVideo();
        if (videoList != null && currentVideo != null) {
            // Math.max keeps index 0 when indexOf returns -1 because the video is not in the list.
            // If either value is null the player closes at once.
            currentIndex = Math.max(currentIndex, videoList
                .indexOf(currentVideo));
            currentSourceUrl = currentVideo.getSourceurl();
        } else {
            exitPlayer();
        }
    }

    @Override
    public void onNetworkChanged(netType type) {
        networkOk = true;
        // Playback restarts only while a message dialog is showing, and that dialog is dismissed
        // first.
        if (messageDialog != null && messageDialog.isShowing()) {
            dismissDialog();
            playVideo();
        }
    }

    @Override
    public void showDialog(String title, String message) {
        // Any progress dialog is dismissed first, so the two dialogs never show together. The
        // message dialog is created once and reused.
        dismissProgress();
        if (messageDialog == null) {
            messageDialog = MessageDialog.create(this);
        }
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.setOnCancelListener(new CancelListener(this));
        messageDialog.show();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title feature and full-screen flags must be set before setContentView, because
        // Android rejects feature requests once the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoplayer);
        loadingView = findViewById(R.id.layout_player_loading);
        videoView = findViewById(R.id.videoview);
        tipsView = findViewById(R.id.video_tips);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void initWidgets(Bundle savedInstanceState) {
        super.initWidgets(savedInstanceState);
        setupListeners();
    }

    /**
     * 网络丢失事件
     */
    @Override
    public void onNetworkLost() {
        // The position is saved so it can be used when playback restarts.
        networkOk = false;
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    public void applyCloseAnimation() {
        overridePendingTransition(
            R.anim.alpha_out,
            R.anim.alpha_in);
    }

    @Override
    public void applyOpenAnimation() {
        overridePendingTransition(
            R.anim.alpha_in,
            R.anim.alpha_out);
    }

    @Override
    public void showProgress() {
        // Any message dialog is dismissed first. The cancel listener is attached only once, when
        // the progress dialog is first created.
        dismissDialog();
        if (progressDialog == null) {
            progressDialog = ProgressDialog.create(this);
            progressDialog.setOnCancelListener(
                new ProgressCancelListener(this));
        }
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped and queued messages 0 and 1 are removed, so no handler work from
        // them runs after the activity is gone.
        videoView.pause();
        videoView.stopPlayback();
        handler.removeMessages(1);
        handler.removeMessages(0);
        LogUtil.log("onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.log("onKeyDown " + event.getRepeatCount());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Only repeats of a held key seek. The first key-down does nothing, so a short
                // press can switch video on key-up.
                if (event.getRepeatCount() != 0) {
                    tipsView.setText(R.string.video_seek_left);
                    tipsView.setVisibility(View.VISIBLE);
                    seekBy(false);
                    seeking = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getRepeatCount() != 0) {
                    tipsView.setText(R.string.video_seek_right);
                    tipsView.setVisibility(View.VISIBLE);
                    seekBy(true);
                    seeking = true;
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // A short press, with no repeat and no seek in progress, switches video. After a
                // hold, the key-up only ends the seek, hides the tip and consumes the event so the
                // parent does not handle it.
                if (!seeking && event.getRepeatCount() == 0) {
                    switchVideo(false);
                } else {
                    seeking = false;
                    tipsView.setVisibility(View.GONE);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!seeking && event.getRepeatCount() == 0) {
                    switchVideo(true);
                } else {
                    seeking = false;
                    tipsView.setVisibility(View.GONE);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Toggles between pause, which shows the pause tip, and play, which hides it.
                if (videoView.isPlaying()) {
                    tipsView.setText(R.string.video_pause);
                    tipsView.setVisibility(View.VISIBLE);
                    videoView.pause();
                } else {
                    tipsView.setVisibility(View.GONE);
                    videoView.start();
                }
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log("onPause");
        // The position is read before the activity leaves the foreground.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("onResume");
        // Playback is posted on every resume, including the first start after initData.
        playVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.log("onStop");
    }
}
