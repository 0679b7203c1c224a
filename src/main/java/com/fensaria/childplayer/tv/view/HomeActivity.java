/*
 * Runs the home screen with four category buttons. On start it scales the buttons to the display
 * and sends an update-check request whose reply goes to UpdateCallback. A click stores that
 * category's genre list in the shared AppContext and opens VideoListActivity, which reads the list
 * back. Gaining focus queues message 0 on HomeHandler, and losing focus releases any loaded sound.
 * A second back press within two seconds leaves the app.
 */
package com.fensaria.childplayer.tv.view;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.tv.Constants;
import com.fensaria.childplayer.utils.ActivityHelper;
import com.fensaria.childplayer.utils.HttpClient;
import com.fensaria.childplayer.utils.http.task.HttpTask;
import com.fensaria.childplayer.utils.http.client.HttpRequest.HttpMethod;
import com.fensaria.childplayer.utils.view.annotation.ContentView;
import com.fensaria.childplayer.utils.view.annotation.ViewInject;
import com.fensaria.childplayer.utils.view.annotation.event.OnClick;
import com.fensaria.childplayer.utils.view.annotation.event.OnFocusChange;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity {
    @ViewInject(R.id.button_erge)
    private ImageButton buttonErge;
    @ViewInject(R.id.button_gushi)
    private ImageButton buttonGushi;
    @ViewInject(R.id.button_yingyu)
    private ImageButton buttonYingyu;
    @ViewInject(R.id.button_zhishi)
    private ImageButton buttonZhishi;
    /**
     * Created by playSound; it is released when a button loses focus or the activity is destroyed,
     * and it is null while no sound is held.
     */
    private MediaPlayer mediaPlayer = null;
    private HttpClient httpClient = new HttpClient();
    private HomeHandler handler = new HomeHandler(this);
    /**
     * Starts at 0, so against the wall clock the first back press is always far more than 2000 ms
     * later and only shows the hint.
     */
    private long lastBackPressTime;
    /**
     * Created in checkUpdate together with updateTask before the request is sent.
     */
    UpdateDialog updateDialog;
    TextView updateText;
    private HttpTask updateTask;

    // Makes the downloaded package readable and hands it to the system installer.
    void installApk(String path) {
        Uri apkUri = Uri.fromFile(new File(path));
        // chmod 644 lets the installer read the file. The process is started but not waited for,
        // and an IOException is only printed, so the install intent is sent either way.
        String[] command = new String[] { "chmod", "644", path };
        try {
            new ProcessBuilder(command).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Request code 0; onActivityResult below is empty, so the installer's result is not acted
        // on.
        startActivityForResult(intent, 0);
    }

    final void playSound() {
        mediaPlayer = MediaPlayer.create(this, R.raw.sound);
        mediaPlayer.start();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ActivityHelper.init(this);
        // adjustButtonSizes reads the annotated button fields, so it is called after
        // ActivityHelper.init(this).
        adjustButtonSizes();
        checkUpdate();
    }

    @Override
    public void applyCloseAnimation() {
        overridePendingTransition(
            R.anim.slide_right_in,
            R.anim.slide_left_out);
    }

    public void adjustButtonSizes() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        // Scale the 1920x1080 design to the screen, keeping the aspect ratio.
        double scale = widthPixels / 1920.0D > heightPixels / 1080.0D
            ? heightPixels / 1080.0D
            : widthPixels / 1920.0D;
        // Example: on 1280x720 both ratios are 0.6667, so the zhishi button becomes (int) 497.3 by
        // 720 pixels. On 1920x1200 the width ratio 1.0 is below 1.111, so scale is 1.0 and the
        // buttons keep their design size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            (int) (746.0D * scale),
            (int) (1080.0D * scale));
        buttonZhishi.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
            (int) (478.0D * scale),
            (int) (490.0D * scale));
        buttonErge.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
            (int) (478.0D * scale),
            (int) (590.0D * scale));
        buttonYingyu.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
            (int) (696.0D * scale),
            (int) (1080.0D * scale));
        buttonGushi.setLayoutParams(params);
    }

    public void checkUpdate() {
        // The dialog view, UpdateTask and UpdateDialog are built before the request goes out. If
        // the package lookup throws, the exception is printed and no request is sent.
        View dialogView = layoutInflater.inflate(R.layout.layout_dialog_update, null);
        updateText = dialogView.findViewById(R.id.text_dialog_update);
        updateTask = new UpdateTask(this);
        updateDialog = new UpdateDialog(
            this,
            dialogView,
            updateTask);
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                getPackageName(),
                PackageManager.GET_META_DATA);
            int versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
            String channel = applicationInfo.metaData.getString("BaiduMobAd_CHANNEL");
            String system = Build.VERSION.RELEASE;
            // The pattern {0,number,#} prints the code without grouping separators, for example
            // 10203 rather than 10,203.
            String query = MessageFormat.format(
                "versionCode={0,number,#}&channel={1}&system={2}",
                versionCode,
                channel,
                system);
            httpClient.request(
                HttpMethod.GET,
                "http://www.videoserver.example/api/tv_get_update.php?" + query,
                new UpdateCallback(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.button_zhishi, R.id.button_erge, R.id.button_yingyu, R.id.button_gushi})
    public void imageButtonOnClick(View view) {
        // Each button stores its genre list in AppContext, which VideoListActivity.initData reads.
        // An id that matches no case leaves the previous list in place, but the list screen still
        // opens.
        switch (view.getId()) {
            case R.id.button_erge:
                getAppContext().setGenreList(Constants.ERGE_TYPES);
                break;
            case R.id.button_gushi:
                getAppContext()
                    .setGenreList(Constants.GUSHI_TYPES);
                break;
            case R.id.button_yingyu:
                getAppContext().setGenreList(Constants.YINGYU_TYPES);
                break;
            case R.id.button_zhishi:
                getAppContext().setGenreList(Constants.ZHISHI_TYPES);
                break;
        }
        System.out.println(view.getId());
        startActivity(new Intent(this, VideoListActivity.class));
    }

    @OnFocusChange({R.id.button_zhishi, R.id.button_erge, R.id.button_yingyu,
                    R.id.button_gushi})
    public void imageButtonOnFocusChange(View view, boolean hasFocus) {
        // Any pending message 0 is removed before a new one is sent, so quick focus moves across
        // the buttons leave at most one of them queued.
        if (hasFocus) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            handler.sendEmptyMessage(0);
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data) {
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, presses at 10000 and 11500 ms exit.
        // Presses at 10000 and 12500 ms only show the hint again and move the stored time to
        // 12500.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime <= 2000L) {
            exitApp();
            super.onBackPressed();
        } else {
            lastBackPressTime = now;
            showToast(R.string.press_again_exit_app);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped before it is released and is skipped when no sound is held.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
