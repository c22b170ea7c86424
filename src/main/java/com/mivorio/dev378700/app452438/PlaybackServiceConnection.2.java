/*
 * Binds Audio58724 to the audio service, registers receivers and refreshes the status display. It
 * then reconciles playlists: a non-empty service playlist that differs replaces the activity's
 * list and the adapter's, and a missing or empty one is filled from the activity's playlist. Cache
 * availability is then rechecked, and a pending auto play starts once. Button state is updated
 * last. Disconnect clears only the bound flag and leaves audioService set.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Audio58724 activity;

    PlaybackServiceConnection(Audio58724 activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName compName, IBinder binder) {
        // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw.
        activity.audioService = (AudioService) (((ServiceBinder) binder).getService());
        activity.audioServiceBound = true;

        activity.registerReceivers();

        Audio58724.refreshPlaybackStatus();
        // A service already paused at bind time makes the activity show its paused notice.
        if (activity.audioService.getState() == PlaybackState.Paused) {
            activity.showPausedNotice();
        }

        if (activity.playlist != null && activity.audioService != null) {
            //If the service has a loaded playlist then show that playlist.
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (activity.playlist.differsFrom(servicePlaylist)) {
                    // Adopting the service's playlist makes the shown list match what the service
                    // holds; its playlist state is then reset and told whether the cache is
                    // available.
                    activity.playlist = servicePlaylist;

                    activity.audioService.resetPlaylistState();

                    activity.audioService.setCacheAvailable(Audio58724.checkCacheAvailable());

                    Audio58724.checkCacheAvailable();
                    PlaylistAdapter listAdapter = (PlaylistAdapter) activity.getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                //The service has no loaded playlist then initialize
                //with the playlist given to this Activity.
                activity.audioService.setPlaylist(activity.playlist);

                activity.audioService.resetPlaylistState();

                activity.audioService.setCacheAvailable(Audio58724.checkCacheAvailable());
            }

            Audio58724.checkCacheAvailable();

            if (activity.autoPlay) {
                // Clearing right after starting makes a requested auto play run once, not again on
                // a later reconnect.
                activity.startAutoPlay();
                activity.clearAutoPlay();
            }
        }

        activity.updateButtonState();
    }

    public void onServiceDisconnected(ComponentName compName) {
        // audioService keeps its last reference here, so null checks on it still pass after a
        // disconnect.
        activity.audioServiceBound = false;
    }
}
