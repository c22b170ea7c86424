/*
 * Fills a list view with a playlist's rows. It inflates the given row layout or reuses a recycled
 * one, fills the row from the AudioItem at that position, and shows a state icon only on the
 * current track. setPlaylist swaps the data and notifies observers so the list redraws. A null
 * playlist shows as an empty list.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists a playlist's tracks in a screen's row layout (views row_state, row_title,
 * row_description): the title (or else the URL), the description, and on the current track a
 * play or pause mark from the playlist's playback state.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null playlist counts as zero rows.
        return (playlist != null) ? playlist.size() : 0;
    }

    /**
     * The AudioItem at the position.
     */
    @Override
    public Object getItem(int position) {
        return (playlist != null) ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the playlist is swapped or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Inflating with attachToRoot false applies
        // the parent's layout params without adding the row to the parent.
        View row = (convertView != null) ? convertView : inflater.inflate(rowLayout, parent, false);
        // Assumes a non-null playlist and a position in range, since the list asks only for
        // positions below getCount.
        AudioItem item = playlist.getItem(position);
        String title = item.getTitle();
        ((TextView) row.findViewById(R.id.row_title)).setText(title.length() > 0 ? title : item.getUrl());
        ((TextView) row.findViewById(R.id.row_description)).setText(item.getDescription());
        ImageView state = (ImageView) row.findViewById(R.id.row_state);
        PlaybackState playbackState = playlist.getPlayerState();
        // Paused is tested first. Any other state except Stopped shows the play mark on the
        // current track.
        if (playlist.isCurrentTrack(position) && playbackState == PlaybackState.Paused) {
            state.setImageResource(android.R.drawable.ic_media_pause);
        } else if (playlist.isCurrentTrack(position) && playbackState != PlaybackState.Stopped) {
            state.setImageResource(android.R.drawable.ic_media_play);
        } else {
            // Clearing the icon matters for recycled rows, which may still show the mark from the
            // previous current track.
            state.setImageDrawable(null);
        }
        return row;
    }
}
