/*
 * Lists videos of one category in a grid, with genre radio buttons and paging. initData takes the
 * genre list from AppContext, or a default list, and builds the starting VideoQuery from the first
 * genre's id. initWidgets adds one radio button per genre, attaches the adapter and checks the
 * first button. Page, search and sort actions change pageInfo in onTypeSelected and then call
 * loadVideos, which sends a GET request answered by VideoListCallback. Choosing a video puts it
 * and the current list in AppContext and opens VideoPlayerActivity.
 */
package com.fensaria.childplayer.tv.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.tv.Constants;
import com.fensaria.childplayer.tv.adapter.VideoAdapter;
import com.fensaria.childplayer.tv.model.VideoQuery;
import com.fensaria.childplayer.tv.model.VideoType;
import com.fensaria.childplayer.tv.model.xml.Video;
import com.fensaria.childplayer.utils.ActivityHelper;
import com.fensaria.childplayer.utils.HttpClient;
import com.fensaria.childplayer.utils.http.client.HttpRequest.HttpMethod;
import com.fensaria.childplayer.utils.util.StringUtil;
import com.fensaria.childplayer.utils.view.annotation.ContentView;
import com.fensaria.childplayer.utils.view.annotation.ViewInject;
import com.fensaria.childplayer.utils.view.annotation.event.OnClick;
import com.fensaria.childplayer.utils.view.annotation.event.OnFocusChange;
import com.fensaria.childplayer.utils.view.annotation.event.OnItemClick;
import com.fensaria.childplayer.utils.view.annotation.event.OnNothingSelected;
import com.fensaria.childplayer.utils.view.annotation.event.OnRadioGroupCheckedChange;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.activity_videolist)
public class VideoListActivity extends BaseActivity {
    int genreCount;
    /**
     * pageCount is the bound the next-page button checks against; while it is 0, every next press
     * shows the last-page toast.
     */
    int pageCount;
    VideoQuery pageInfo;
    VideoAdapter videoAdapter;
    @ViewInject(R.id.gridview_videolist)
    GridView videoGrid;
    @ViewInject(R.id.radioGroup_typelist)
    private RadioGroup typeGroup;
    @ViewInject(R.id.radio_latest)
    private RadioButton latestButton;
    @ViewInject(R.id.text_search)
    private EditText searchText;
    @ViewInject(R.id.text_page_info)
    TextView pageInfoView;
    long lastBackTime = 0;
    /**
     * The default 10 is replaced in initData by the first genre's id, and it is sent as typeid in
     * every list request.
     */
    int typeId = 10;
    /**
     * This same list object is given to VideoAdapter in setupGrid and to AppContext in openVideo.
     */
    List videoList = new ArrayList();
    private List genreList = new ArrayList();
    private HttpClient httpClient = new HttpClient();
    /**
     * Receives the checked genre id as the message code, delayed 400 ms, from
     * radioGroupGenreOnCheckedChanged.
     */
    VideoListHandler genreHandler = new VideoListHandler(this);

    @Override
    public void initData(Bundle savedInstanceState) {
        genreList = getAppContext().getGenreList();
        // Falls back to ERGE_TYPES when the home screen stored no genres. The first entry must be
        // a VideoType, because its id becomes typeId and seeds pageInfo.
        if (genreList.size() <= 0) {
            genreList = Constants.ERGE_TYPES;
        }
        typeId = ((VideoType) genreList.get(0)).getId();
        pageInfo = new VideoQuery(typeId);
    }

    public void openVideo(int position) {
        // Without a connection, nothing is stored and a network dialog is shown instead. Otherwise
        // the adapter item at the position is cast to Video.
        if (getNetworkState().isConnected()) {
            getAppContext()
                .setVideo((Video) videoAdapter.getItem(position));
            getAppContext()
                .setVideoList(videoList);
            startActivity(new Intent(this, VideoPlayerActivity.class));
        } else {
            showDialog(
                getString(R.string.dialog_title_common),
                getString(R.string.netstate_error_tip));
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ActivityHelper.init(this);
    }

    /**
     * Turns a view id into a change of pageInfo and then reloads. The page buttons return early at
     * either end without a request. For example, page 3 with pageCount 5 moves to page 4, but page
     * 3 with pageCount 3 only shows the last-page toast. Any id not listed falls to the default
     * branch, which resets to latest, page 1, no keyword. That includes the ids that
     * buildTypeButtons gives the genre buttons.
     */
    public void onTypeSelected(int viewId) {
        if (pageInfo == null) {
            pageInfo = new VideoQuery(typeId);
        }
        int page = pageInfo.getPage();
        switch (viewId) {
            case R.id.button_page_next:
                if (pageCount > page) {
                    pageInfo.setPage(page + 1);
                } else {
                    showToast(R.string.current_page_last_page);
                    return;
                }

                break;
            case R.id.button_page_pre:
                if (page > 1) {
                    pageInfo
                        .setPage(
                            Math.max(1, page - 1));
                } else {
                    showToast(R.string.current_page_first_page);
                    return;
                }

                break;
            case R.id.button_search:
                // An empty search shows a toast, returns focus to the field and sends no request.
                if (StringUtil.isEmpty(
                    searchText.getText().toString())) {
                    showToast(
                        R.string.text_video_search_empty);
                    searchText.requestFocus();
                    return;
                }
                // A search always runs under the latest genre from page 1, and the latest radio
                // button is checked to match.
                latestButton.setChecked(true);
                pageInfo.setPage(1);
                pageInfo
                    .setKeyword(searchText.getText().toString());
                pageInfo.setGenre("latest");
                break;
            case R.id.radio_hot:
                // Choosing hot, latest or recommend clears any search keyword and starts again
                // from page 1.
                pageInfo.setPage(1);
                pageInfo.setKeyword("");
                pageInfo.setGenre("hot");
                break;
            case R.id.radio_latest:
                latestButton.setChecked(true);
                pageInfo.setPage(1);
                pageInfo.setKeyword("");
                pageInfo.setGenre("latest");
                break;
            case R.id.radio_recommend:
                pageInfo.setPage(1);
                pageInfo.setKeyword("");
                pageInfo.setGenre("recommend");
                break;
            default:
                latestButton.setChecked(true);
                pageInfo.setPage(1);
                pageInfo.setKeyword("");
                pageInfo.setGenre("latest");
                break;
        }

        loadVideos();
    }

    @Override
    public void initWidgets(Bundle savedInstanceState) {
        super.initWidgets(savedInstanceState);
        // The type buttons must exist before setupGrid, because setupGrid checks the first of
        // them.
        buildTypeButtons();
        setupGrid();
    }

    @Override
    public void applyCloseAnimation() {
        overridePendingTransition(
            R.anim.alpha_in,
            R.anim.alpha_out);
    }

    @Override
    public void applyOpenAnimation() {
        overridePendingTransition(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right);
    }

    /**
     * Adds one radio button per genre, using the genre's id as the view id, so a checked id
     * reported by the group is a genre id.
     */
    public void buildTypeButtons() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Iterator iterator = genreList.iterator();
        while (iterator.hasNext()) {
            VideoType type = (VideoType) iterator.next();
            RadioButton button = (RadioButton) LayoutInflater.from(this)
                .inflate(R.layout.item_typelist, null);
            button.setLayoutParams(params);
            button.setText(type.getName());
            button.setId(type.getId());
            button.setOnFocusChangeListener(
                new GenreFocusListener(this));
            typeGroup.addView(button);
        }
        // The listener is installed after all buttons are added, so the first button that
        // setupGrid checks is reported through it.
        typeGroup.setOnCheckedChangeListener(
            new GenreCheckListener(this));
    }

    public void setupGrid() {
        videoAdapter = new VideoAdapter(this, videoList);
        videoGrid.setAdapter(videoAdapter);
        videoGrid.setStretchMode(GridView.STRETCH_SPACING);
        // With an empty genre list the group has no children and nothing is checked.
        if (typeGroup.getChildCount() > 0) {
            ((RadioButton) typeGroup.getChildAt(0))
                .setChecked(true);
        }
    }

    @OnClick({R.id.button_page_pre, R.id.button_page_next, R.id.button_search})
    public void imageButtonOnClick(View view) {
        onTypeSelected(view.getId());
    }

    public void loadVideos() {
        if (getNetworkState().isConnected()) {
            String query;

            try {
                // Example: typeId 10, genre hot, keyword "a b" and page 2 give
                // v=200&typeid=10&genre=hot&keyword=a+b&page=2&pagesize= followed by the query's
                // page size. Only the keyword is URL-encoded.
                query = MessageFormat.format(
                    "v=200&typeid={0}&genre={1}&keyword={2}&page={3}&pagesize={4}",
                    typeId,
                    pageInfo.getGenre(),
                    URLEncoder.encode(
                        pageInfo.getKeyword(),
                        "UTF-8"),
                    pageInfo.getPage(),
                    pageInfo.getPageSize());
                httpClient.request(
                    HttpMethod.GET,
                    "http://www.videoserver.example/api/tv_get_video_list.php?" + query,
                    new VideoListCallback(this));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                showToast(R.string.get_data_wrong);
            }
        } else {
            showDialog(
                getString(R.string.dialog_title_common),
                getString(R.string.netstate_error_tip));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Center or Enter dismisses any open dialog, such as the network error dialog, before the
        // default key handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                dismissDialog();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @OnFocusChange({R.id.radio_latest, R.id.radio_hot, R.id.radio_recommend})
    public void radioButtonGenreOnFocusChange(View view, boolean hasFocus) {
        RadioButton button = findViewById(
            view.getId());
        // Focusing latest, hot or recommend selects and loads it. A button that is already checked
        // is skipped, so moving focus back onto it does not reload.
        if (hasFocus) {
            if (!button.isChecked()) {
                button.setChecked(hasFocus);
                onTypeSelected(view.getId());
            }
        }
    }

    @OnRadioGroupCheckedChange(R.id.radioGroup_typelist)
    public void radioGroupGenreOnCheckedChanged(RadioGroup group, int checkedId) {
        genreHandler.sendEmptyMessageDelayed(checkedId, 400L);
    }

    @OnItemClick(R.id.gridview_videolist)
    public void videoGridViewOnItemClick(AdapterView parent, View view, int position, long id) {
        openVideo(position);
    }

    @OnNothingSelected(R.id.gridview_videolist)
    public void videoGridViewOnNothingSelected(AdapterView parent) {
    }
}
