/*
 * Checks the video list screen against the server data: genre buttons, sort buttons, paging,
 * search, opening the player, and the offline and failed-request paths. setUp stores the erge
 * genres in AppContext before building the activity, from which it makes its genre buttons. It
 * then waits for the page label to read 1/2, so every test starts with page one loaded. shows()
 * and name() read the page label and the loaded videos, and offline() clears the shadow's active
 * network.
 */
package com.fensaria.childplayer.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    private VideoListActivity list;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app.setGenreList(Constants.ERGE_TYPES);
        list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // Page one holds 10 videos and page two holds 2, as the paging test checks, so this genre
        // has 12 videos.
        assertTrue(Host.await(() -> "1/2".equals(shows()), 5000));
    }

    private String shows() {
        return list.pageInfoView.getText().toString();
    }

    private String name(int position) {
        // videoList is a raw list, so each item is cast to Video.
        return ((Video) list.videoList.get(position)).getName();
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void opensTheFirstGenresLatestVideos() {
        RadioGroup genres = list.findViewById(R.id.radioGroup_typelist);
        assertEquals(3, genres.getChildCount());
        assertTrue(((RadioButton) genres.getChildAt(0)).isChecked());
        GridView grid = list.findViewById(R.id.gridview_videolist);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("两只老虎", name(0));
        // A positive width shows that setup() laid the grid out as well as filling it.
        assertTrue(grid.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void focusingAGenreLoadsItsVideos() throws Exception {
        RadioGroup genres = list.findViewById(R.id.radioGroup_typelist);
        // Focus alone is enough: the button becomes checked and its three videos load without a
        // click.
        genres.getChildAt(1).requestFocus();
        assertTrue(((RadioButton) genres.getChildAt(1)).isChecked());
        assertTrue(Host.await(() -> "1/1".equals(shows()), 5000));
        assertEquals(3, list.videoList.size());
        assertEquals(22, list.typeId);
    }

    @Test
    public void theSortButtonsOrderTheGenresVideos() throws Exception {
        list.findViewById(R.id.radio_hot).requestFocus();
        // The hot button re-fetches the page with genre hot, which changes which video comes
        // first.
        assertTrue(Host.await(() -> "生日快乐".equals(name(0)), 5000));
        assertEquals("hot", list.pageInfo.getGenre());

        list.findViewById(R.id.radio_recommend).requestFocus();
        // The recommend choice keeps only recommended videos, four of them here, so they fit on
        // one page.
        assertTrue(Host.await(() -> "1/1".equals(shows()), 5000));
        assertEquals(4, list.videoList.size());
    }

    @Test
    public void pagesStopAtTheLastAndTheFirst() throws Exception {
        list.findViewById(R.id.button_page_next).performClick();
        assertTrue(Host.await(() -> "2/2".equals(shows()), 5000));
        assertEquals(2, list.videoList.size());

        // On the last page, next only shows a toast, and the page number stays 2.
        list.findViewById(R.id.button_page_next).performClick();
        assertEquals(app.getString(R.string.current_page_last_page), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.pageInfo.getPage());

        list.findViewById(R.id.button_page_pre).performClick();
        assertTrue(Host.await(() -> "1/2".equals(shows()), 5000));
        // Back on page 1, previous shows the first-page toast and leaves the page at 1.
        list.findViewById(R.id.button_page_pre).performClick();
        assertEquals(app.getString(R.string.current_page_first_page), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.pageInfo.getPage());
    }

    @Test
    public void searchFindsTheGenresVideosHoldingTheKeyword() throws Exception {
        EditText search = list.findViewById(R.id.text_search);
        // The keyword search stays within the current genre, and each of the four hits contains
        // the keyword.
        search.setText("小");
        list.findViewById(R.id.button_search).performClick();
        assertTrue(Host.await(() -> "1/1".equals(shows()), 5000));
        assertEquals(4, list.videoList.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(name(i).contains("小"));
        }
    }

    @Test
    public void anEmptySearchAsksForAKeyword() {
        // With the field empty, the click shows a toast, moves focus to the field and leaves the
        // stored keyword empty.
        list.findViewById(R.id.button_search).performClick();
        assertEquals(app.getString(R.string.text_video_search_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(list.findViewById(R.id.text_search).isFocused());
        assertEquals("", list.pageInfo.getKeyword());
    }

    @Test
    public void clickingAVideoOpensThePlayer() {
        GridView grid = list.findViewById(R.id.gridview_videolist);
        // Clicking position 2 stores that very video and the whole list in AppContext, where the
        // player reads them.
        grid.performItemClick(null, 2, 2);
        assertSame(list.videoList.get(2), app.getVideo());
        assertSame(list.videoList, app.getVideoList());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineTheNetworkTipShowsInsteadOfARequestOrThePlayer() {
        offline();
        // While offline, next page shows the network tip dialog, and a grid click starts no
        // activity.
        list.findViewById(R.id.button_page_next).performClick();
        assertEquals(app.getString(R.string.netstate_error_tip),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((GridView) list.findViewById(R.id.gridview_videolist)).performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aFailedOrUnreadableAnswerSaysSoAndKeepsTheList() throws Exception {
        int closed;
        // A port bound and then released is very likely to refuse connections, so pointing
        // http.proxyPort at it makes the next request fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        list.findViewById(R.id.radio_hot).requestFocus();
        String wrong = app.getString(R.string.get_data_wrong);
        assertTrue(Host.await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The failed request leaves the ten videos already loaded in place.
        assertEquals(10, list.videoList.size());

        // Resetting first means the toast checked below must come from the unreadable answer.
        ShadowToast.reset();
        new VideoListCallback(list).onSuccess("<html>not the list</html>");
        assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.videoList.size());
    }
}
