/*
 * Handles the audio service binding for Audio58723: it stores the service, marks it connected and
 * refreshes the seek bar, then reconciles the activity's playlist with the service's playlist.
 * Disconnecting only clears serviceConnected and leaves the audioService reference in place.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final Audio58723 activity;

    AudioServiceConnection3(Audio58723 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService)((ServiceBinder)service).getService();
        activity.serviceConnected = true;
        activity.updateSeekBar();

        Audio58723.access$3900();
        // If the player is already paused at connection time, access$6400 is run on the activity.
        if (activity.audioService.getPlayerState() == PlayerState.Paused) {
            Audio58723.access$6400(activity);
        }

        // If the service's playlist is non-empty and differs, the activity adopts it and updates
        // its adapter. If the service's playlist is null or empty, the activity's playlist is
        // pushed to the service instead. Both paths reload and select the track given by
        // access$4600.
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist != null && playlist.getSize() != 0) {
                if (activity.playlist.isDifferent(playlist)) {
                    activity.playlist = playlist;
                    activity.audioService.reload();
                    activity.audioService.selectTrack(Audio58723.access$4600());
                    Audio58723.access$4600();

                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reload();
                activity.audioService.selectTrack(Audio58723.access$4600());
            }

            Audio58723.access$4600();

            // The two refresh calls run only while needsListRefresh is set; this method does not
            // clear the flag.
            if (activity.needsListRefresh) {
                Audio58723.access$7200(activity);
                Audio58723.access$7300(activity);
            }
        }

        Audio58723.access$6700(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceConnected = false;
    }
}
