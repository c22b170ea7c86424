/*
 * Binds the Audio58714 screen to its playback service. On connection it stores the service, sets
 * serviceBound, refreshes the seek bar and the paused display, and reconciles the screen's
 * playlist with the one the service holds. On disconnect it only clears serviceBound, so
 * audioService still holds its last reference.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternateAudioServiceConnection implements ServiceConnection {
    final Audio58714 audio;

    AlternateAudioServiceConnection(final Audio58714 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // The binder must be a ServiceBinder whose getService returns an AudioService; any other
        // binder type fails here with a ClassCastException.
        this.audio.audioService = ((AudioService) ((ServiceBinder) service).getService());
        this.audio.serviceBound = true;
        this.audio.updateSeekBar();
        Audio58714.serviceStopped();
        if (this.audio.audioService.getState() == PlaybackState.Paused) {
            this.audio.showPausedState();
        }
        if ((audio.playlist != null) && (audio.audioService != null)) {
            final Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A missing or empty service playlist means nothing is loaded yet, so the screen's
            // list is pushed into the service. Otherwise the service's list is adopted only when
            // matches accepts it, and the adapter gets that same instance so screen and service
            // share one object.
            if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setPlaybackMode(Audio58714.getPlaybackMode());
            } else {
                if (audio.playlist.matches(servicePlaylist) == true) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setPlaybackMode(Audio58714.getPlaybackMode());
                    Audio58714.getPlaybackMode();
                    final PlaylistAdapter listAdapter = (PlaylistAdapter) audio.getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            Audio58714.getPlaybackMode();
            // needsListRefresh is only checked inside the playlist branch, so a pending refresh
            // waits until a playlist exists.
            if (audio.needsListRefresh == true) {
                audio.update();
                audio.invalidate();
            }
        }
        // Runs on every connection, whether or not a playlist was reconciled.
        audio.refreshCacheStatus();
     }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        audio.serviceBound = false;
    }
}
