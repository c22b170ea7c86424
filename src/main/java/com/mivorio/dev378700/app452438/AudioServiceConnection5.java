/*
 * Handles binding to the playback service: it keeps the service, marks the binding live, refreshes
 * the screen and then syncs the playlist between activity and service. Disconnection only clears
 * the bound flag and leaves the stored service reference in place.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Updates service state when the connection to the AudioService changes.
 */
final class AudioServiceConnection5 implements ServiceConnection {
    final Audio58733 audio;

    AudioServiceConnection5(Audio58733 audio) {
        this.audio = audio;
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The cast assumes the bound service hands back a ServiceBinder; any other IBinder fails
        // here with ClassCastException.
        ServiceBinder binder = (ServiceBinder) service;
        audio.audioService = (AudioService) binder.getService();
        audio.serviceBound = true;
        audio.updateUi();
        Audio58733.updateStatus();

        // Brings the activity in line with a service that was already paused before this
        // connection.
        if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio58733.onPlaybackPaused(audio);
        }

        // Check playlist status
        if ((audio.playlist == null) || (audio.audioService == null)) {
            // Don't load playlist
        } else {
            // Get playlist from service
            Playlist newList = audio.audioService.getPlaylist();
            // An empty service playlist counts the same as none. The activity's list is pushed in,
            // the service is prepared, and then it gets the activity's play order.
            if ((newList == null) || (newList.size() == 0)) {
                // Service has no playlist yet -- set properties of service to match activity
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.prepare();
                audio.audioService.setPlayOrder(Audio58733.getPlayOrder());
            } else {
                // Playlist has changed
                if (audio.playlist.isDifferentFrom(newList)) {
                    // When the lists differ, the service's list wins. The adapter is repointed so
                    // the visible rows match what the service will play.
                    audio.playlist = newList;
                    audio.audioService.prepare();
                    audio.audioService.setPlayOrder(Audio58733.getPlayOrder());
                    Audio58733.getPlayOrder();
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(newList);
                    }
                }
            }
            Audio58733.getPlayOrder();
            // Saved state and view are restored only after the playlist is settled, so they apply
            // to the final list.
            if (audio.resumePending) {
                Audio58733.restoreState(audio);
                Audio58733.restoreView(audio);
            }
        }
        // Runs on every connection, whether or not any playlist sync took place.
        Audio58733.afterConnect(audio);
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Disconnect
        audio.serviceBound = false;
    }
}
