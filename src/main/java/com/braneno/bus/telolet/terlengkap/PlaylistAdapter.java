package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a screen's track list: a row (the screen's row layout) per track of the playlist,
 * with its title and its description (a remote track's URI).
 */
public class PlaylistAdapter extends BaseAdapter {
    private final Activity activity;
    private final int rowLayout;
    private Playlist playlist;

    public PlaylistAdapter(Activity activity, Playlist playlist, int rowLayout) {
        this.activity = activity;
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    /** Shows the given playlist. */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (playlist == null) ? 0 : playlist.size();
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = (convertView != null) ? convertView
                : activity.getLayoutInflater().inflate(rowLayout, parent, false);
        AudioItem item = getItem(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.row_description))
                .setText(item.isUriShown() ? item.getUri() : item.getDescription());
        return row;
    }
}
