/*
 * Binds AudioActivity2 to the playback service and reconciles the activity's playlist with the one
 * the service holds. An empty or missing service playlist is replaced by the activity's. A
 * different non-empty one replaces the activity's and is pushed into the list adapter. access$7200
 * and access$7300 run only when resumeFlag is set, and access$6700 runs last on every connect. On
 * disconnect only serviceBound is cleared; the service reference stays.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
    final AudioActivity2 activity;

    PlaybackServiceConnection2(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        this.activity.service = ((AudioService) ((ServiceBinder) binder).getService());
        this.activity.serviceBound = true;
        this.activity.updateViews();
        AudioActivity2.access$3900();
        // access$6400 runs only when the service reports PlaybackState.Paused, before any playlist
        // work.
        if (this.activity.service.getState() == PlaybackState.Paused) {
            AudioActivity2.access$6400(this.activity);
        }
        if ((this.activity.playlist != null) && (this.activity.service != null)) {
            Playlist playlist = this.activity.service.getPlaylist();
            // Example: a null or zero-size service playlist takes the activity's playlist, then
            // refresh and setPlayOrder with the value of access$4600.
            if ((playlist == null) || (playlist.size() == 0)) {
                this.activity.service.setPlaylist(this.activity.playlist);
                this.activity.service.refresh();
                this.activity.service.setPlayOrder(AudioActivity2.access$4600());
            } else {
                // When both lists are non-empty but differ, the service's list wins, so the
                // adapter must be switched to it to match.
                if (this.activity.playlist.isDifferentFrom(playlist)) {
                    this.activity.playlist = playlist;
                    this.activity.service.refresh();
                    this.activity.service.setPlayOrder(AudioActivity2.access$4600());
                    AudioActivity2.access$4600();
                    PlaylistAdapter listAdapter = ((PlaylistAdapter) this.activity.getListAdapter());
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(playlist);
                    }
                }
            }
            AudioActivity2.access$4600();
            if (this.activity.resumeFlag) {
                AudioActivity2.access$7200(this.activity);
                AudioActivity2.access$7300(this.activity);
            }
        }
        AudioActivity2.access$6700(this.activity);
        return;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.serviceBound = false;
        return;
    }
}
