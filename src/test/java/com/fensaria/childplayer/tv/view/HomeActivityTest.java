/*
 * Checks the home screen: the four category buttons and their scaling, the sound played on focus,
 * opening a category's genres, the update offer with download and install, and the double-back
 * exit. Host.start() runs before each test. launch() resolves the activity from the launch intent
 * and asserts that it is HomeActivity, so the manifest's launcher entry is tested too. sound()
 * reads the private mediaPlayer field by reflection to get the player the activity holds at that
 * moment.
 */
package com.fensaria.childplayer.tv.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fensaria.childplayer.tv.AppContext;
import com.fensaria.childplayer.tv.Constants;
import com.fensaria.childplayer.tv.Host;
import com.fensaria.childplayer.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private HomeActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private static MediaPlayer sound(HomeActivity home) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails every
        // test that calls this.
        Field field = HomeActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(home);
    }

    @Test
    public void startShowsTheFourCategoriesSizedForTheScreen() {
        HomeActivity home = launch();
        // The later category test casts the application to AppContext, so its type is checked here
        // first.
        assertTrue(app instanceof AppContext);
        // 960x540: half the 1920x1080 design
        int[][] sizes = {{R.id.button_zhishi, 373, 540}, {R.id.button_erge, 239, 245},
            {R.id.button_yingyu, 239, 295}, {R.id.button_gushi, 348, 540}};
        // Each row holds an id, an expected width and an expected height in pixels. The 540
        // heights of zhishi and gushi equal the whole screen height at this size.
        for (int[] size : sizes) {
            View button = home.findViewById(size[0]);
            assertTrue(button.isShown());
            assertEquals(size[1], button.getLayoutParams().width);
            assertEquals(size[2], button.getLayoutParams().height);
        }
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void buttonsKeepTheDesignsAspectOnAFourByThreeScreen() {
        HomeActivity home = launch();
        // the width bounds the scale: 1024 / 1920
        assertEquals(397, home.findViewById(R.id.button_zhishi).getLayoutParams().width);
        assertEquals(576, home.findViewById(R.id.button_zhishi).getLayoutParams().height);
    }

    @Test
    public void focusPlaysTheSoundAndLeavingReleasesIt() throws Exception {
        HomeActivity home = launch();
        home.findViewById(R.id.button_erge).requestFocus();
        // Idling lets the focus change run before the player's state is read.
        Host.idle();
        MediaPlayer erge = sound(home);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(erge).getState());

        home.findViewById(R.id.button_gushi).requestFocus();
        Host.idle();
        // END shows that the erge player was released when focus moved, while sound() now returns
        // a new player that is started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(erge).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound(home)).getState());
    }

    @Test
    public void choosingACategoryOpensItsGenres() {
        HomeActivity home = launch();
        home.findViewById(R.id.button_gushi).performClick();
        // assertSame shows the click stores the Constants array itself in AppContext, from which
        // the genre screen below builds its three buttons.
        assertSame(Constants.GUSHI_TYPES, ((AppContext) app).getGenreList());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        RadioGroup genres = list.findViewById(R.id.radioGroup_typelist);
        assertEquals(3, genres.getChildCount());
        assertEquals("童话故事", ((RadioButton) genres.getChildAt(0)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        HomeActivity home = launch();
        // The update check starts by itself after launch. Up to 5000 ms is allowed for the answer
        // and the dialog.
        assertTrue(Host.await(() -> home.updateDialog.isShowing(), 5000));
        assertEquals("1.1: faster lists and new stories", home.updateText.getText().toString());

        // The positive button starts the download. The install then comes as an ACTION_VIEW intent
        // sent with startActivityForResult.
        home.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5000));
        Intent install = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must match, byte for byte, the package kept in stubs/download.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/download/childplayer-tv.apk")),
            Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void noDialogWhenTheServerHasNothingNewer() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With versionCode 2 installed, the test expects no update dialog within 1500 ms.
        info.versionCode = 2;
        HomeActivity home = launch();
        assertFalse(Host.await(() -> home.updateDialog.isShowing(), 1500));

        // This answer gives a higher versionCode but leaves out the other fields. It still shows
        // no dialog, since such an update reads as empty, as XmlReaderTest shows.
        new UpdateCallback(home).onSuccess("<update><versionCode>3</versionCode></update>");
        assertFalse(home.updateDialog.isShowing());
    }

    @Test
    public void aFourDigitVersionCodeIsAskedAboutAsANumber() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 1000;
        launch();
        // While the four-digit code is sent and answered, nothing may be logged under the
        // childplayer tag within 1500 ms.
        assertFalse(Host.await(() -> !ShadowLog.getLogsForTag("childplayer").isEmpty(), 1500));
    }

    @Test
    public void aSecondBackWithinTwoSecondsExits() {
        HomeActivity home = launch();
        // The first back only shows the press-again toast. A second one within two seconds
        // finishes the activity.
        home.onBackPressed();
        assertEquals(app.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aBackAfterTwoSecondsAsksAgain() throws Exception {
        HomeActivity home = launch();
        home.onBackPressed();
        // Sleeping 2100 ms of wall-clock time passes the two-second window, so the second press
        // acts as a first one again and shows a second toast.
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
