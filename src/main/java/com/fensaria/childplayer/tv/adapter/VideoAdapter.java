/*
 * Shows a list of Video models in an adapter view. Each row is inflated from item_video, and the
 * video's name is written into text_video_name. The list is kept as given, so a caller changes its
 * contents and then calls notifyDataSetChanged.
 */
package com.fensaria.childplayer.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.tv.model.xml.Video;

import java.util.List;

/**
 * The grid's videos: a placeholder picture with each video's name.
 */
public class VideoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * VideoListCallback refills this same list object, so it must not be replaced by another list.
     */
    private final List videos;

    public VideoAdapter(Context context, List videos) {
        this.inflater = LayoutInflater.from(context);
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across refills.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its name text is rewritten for the new position.
        View view = convertView != null
            ? convertView
            : inflater.inflate(R.layout.item_video, parent, false);
        ((TextView) view.findViewById(R.id.text_video_name))
            .setText(((Video) getItem(position)).getName());
        return view;
    }
}
