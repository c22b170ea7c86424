/*
 * Reacts to the playlist manager's broadcasts on behalf of the activity. A loaded or expanded
 * playlist is taken from Audio58720_PlaylistManager.getCurrentPlaylist(), given the repeat and
 * play-order preferences, reconciled with the service's playlist through syncServicePlaylist, and
 * shown in the list; a failed load falls back to expandPlaylist, and an expansion error hides the
 * refresh spinner. The service is handed the new playlist and reset only when it held no playlist
 * or was already on the activity's old one, so playback of a different playlist is not taken over.
 */
package com.mivorio.dev378700.app452438;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio58720$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; the handlers replace activity.playlist and drive the activity's
     * list, indicator and service calls through it.
     */
    final Audio58720 activity;
    
    public Audio58720$PlaylistManagerReceiver(Audio58720 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced, because syncServicePlaylist below can
            // hand the service the new playlist and change what getPlaylist returns. A service
            // with no playlist counts as active, and no service counts as inactive.
            boolean servicePlaylistActive = (activity.audioService != null) ? (activity.audioService.getPlaylist() == null) ? true : activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) : false;
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            // Static hand-off from the manager; null means nothing usable arrived, and the
            // broadcast then changes nothing.
            Playlist playlist = Audio58720_PlaylistManager.getCurrentPlaylist();
            
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                
                activity.updateListAdapter(activity.getListView());

                activity.updateIndicators();
                
                // Only the load path sends a save request here; the expand request built in
                // expandPlaylist carries a SAVE_AFTER_EXPANDING extra instead.
                activity.savePlaylist();
                if (servicePlaylistActive) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.reset();
                }
                activity.updateSeekBar();
                if (activity.audioService != null) {
                    // When the service is paused on this playlist, the progress timer is stopped
                    // so the clock does not keep moving after updateSeekBar.
                    if (activity.isServicePlayingPlaylist()) {
                        if (activity.audioService.getState() == PlaybackState.Paused) {
                            activity.pauseProgressUpdates();
                        }
                    }
                }
            }
        } else if ("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Nothing could be loaded, so the playlist is built by expansion, and its result comes
            // back as PLAYLIST_EXPANDED or ERROR.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same order as the load branch: the service check runs before the playlist is
            // swapped, for the same reason.
            boolean servicePlaylistActive = false;
            
            servicePlaylistActive = (activity.audioService != null) ? (activity.audioService.getPlaylist() == null) ? true : activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) : false;
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist playlist = Audio58720_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                
                activity.updateListAdapter(activity.getListView());

                activity.updateIndicators();
                
                if (servicePlaylistActive) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.reset();
                }
            }
            // Runs whether or not a playlist arrived, so the spinner shown by expandPlaylist ends
            // in both cases.
            activity.hideRefreshProgress();
        } else if (!"com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.mivorio.dev378700.app452438.Audio58720.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only ERROR reaches this branch; PLAYLIST_SAVED is in the activity's filter but
            // matches no branch and changes nothing.
            String statusString = intent.getStringExtra("com.mivorio.dev378700.app452438.PlaylistManager.extra.STATUS");
            
            if (statusString != null) {
                PlaylistStatus status;

                // valueOf throws IllegalArgumentException on a status name that is not a
                // PlaylistStatus constant; only ERROR_EXPANDING has an effect.
                status = PlaylistStatus.valueOf(statusString);
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
