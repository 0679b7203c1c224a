/*
 * Turns a list answer into screen state. It parses the XML, stores the page count, replaces the
 * adapter list's contents, refreshes the grid, and writes the page label as current/total; for
 * example, page 2 with pagecount 5 reads 2/5.
 */
package com.fensaria.childplayer.tv.view;

import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.tv.model.xml.GetVideoListResponse;
import com.fensaria.childplayer.utils.http.task.HttpTask;
import com.fensaria.childplayer.utils.xml.XmlReader;

/**
 * The list answer fills the grid and the paging; a failure says get_data_wrong.
 */
public class VideoListCallback extends HttpTask {
    private final VideoListActivity activity;

    public VideoListCallback(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        GetVideoListResponse answer;
        try {
            answer = XmlReader.read((String) result, GetVideoListResponse.class);
        } catch (Exception e) {
            // A parse failure goes down the same path as a failed request, so both are logged and
            // both show the toast.
            onFailure(e);
            return;
        }
        activity.pageCount = answer.getResponse().getPagecount();
        // Clear then addAll keeps the list object the adapter holds, so notifyDataSetChanged shows
        // the new rows.
        activity.videoList.clear();
        activity.videoList.addAll(answer.getVideo());
        activity.videoAdapter.notifyDataSetChanged();
        activity.pageInfoView.setText(activity.pageInfo.getPage() + "/" + activity.pageCount);
    }

    @Override
    public void onFailure(Exception error) {
        super.onFailure(error);
        activity.showToast(R.string.get_data_wrong);
    }
}
