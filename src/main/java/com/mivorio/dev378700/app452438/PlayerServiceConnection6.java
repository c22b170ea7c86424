/*
 * On connect it stores the player service, initialises the player, syncs a paused state and
 * reconciles playlists before a final UI update; on disconnect it only clears playerBound.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * PlayerServiceConnection6 - Service connection for audio player.
 */
final class PlayerServiceConnection6 implements ServiceConnection {
    final Audio58739 audio;

    PlayerServiceConnection6(Audio58739 parent) {
        audio = parent;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.playerService = (AudioService) ((ServiceBinder) service).getService();
        audio.playerBound = true;

        audio.initPlayer();
        Audio58739.hideProgress();
        if (audio.playerService.getPlayerState() == PlaybackState.Paused) {
            Audio58739.syncPaused(audio);
        }

        if (audio.playlist != null && audio.playerService != null) {
            Playlist svcPlaylist = audio.playerService.getPlaylist();
            // An absent or empty service playlist is seeded from this screen; otherwise, when the
            // two differ, the service's playlist wins and the screen and its list adapter switch
            // to it.
            if (svcPlaylist == null || svcPlaylist.size() == 0) {
                audio.playerService.setPlaylist(audio.playlist);
                audio.playerService.refresh();
                audio.playerService.setListener(Audio58739.refreshDisplay());
            } else if (audio.playlist.differsFrom(svcPlaylist)) {
                audio.playlist = svcPlaylist;
                audio.playerService.refresh();
                audio.playerService.setListener(Audio58739.refreshDisplay());
                Audio58739.refreshDisplay();
                PlaylistAdapter listAdapter = (PlaylistAdapter) audio.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(svcPlaylist);
                }
            }
            Audio58739.refreshDisplay();
            // Pending state is restored only after the playlists are reconciled, and only when a
            // local playlist exists.
            if (audio.pendingRestore) {
                Audio58739.restorePending(audio);
                Audio58739.restoreSettings(audio);
            }
        }
        // Runs even without a local playlist, so the player controls still reflect the connected
        // service.
        Audio58739.updatePlayerUi(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.playerBound = false;
    }
}
