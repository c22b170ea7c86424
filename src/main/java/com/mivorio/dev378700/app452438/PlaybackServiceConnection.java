/*
 * Handles the Audio58717 activity's binding to its playback service. On connect it stores the
 * service, refreshes the seek bar and stops the progress timer if playback is paused. It then
 * reconciles the two playlists and runs a pending first list sync once.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
	final Audio58717 activity;
	
	PlaybackServiceConnection(Audio58717 activity) {
		this.activity = activity;
	}
	
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
		activity.serviceConnected = true;
		
		activity.updateSeekBar();
		
		if (activity.audioService.getState() == PlaybackState.Paused) {
			activity.stopProgressTimer();
		}
		
		// Check if the service already has a playlist loaded
		if (activity.playlist != null && activity.audioService != null) {
			Playlist sPlaylist = activity.audioService.getPlaylist();
			
			// A null or zero-length service playlist counts as empty, so the activity's playlist
			// becomes the one the service plays.
			if (sPlaylist == null || sPlaylist.size() == 0) {
				// Service has no playlist, make current playlist the live playlist
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reset();
				activity.audioService.setAutoPlay(Audio58717.autoPlay);
			} else if (activity.playlist.isSamePlaylist(sPlaylist)) {
				activity.playlist = sPlaylist;
				
				activity.audioService.reset();
				activity.audioService.setAutoPlay(Audio58717.autoPlay);
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();

				if (adapter != null) {
					adapter.setPlaylist(sPlaylist);
				}
			}
			
			// Cleared after the update so a later reconnect does not repeat it.
			if (activity.needsInitialSync) {
				activity.updateList(activity.getListView());
				activity.needsInitialSync = false;
			}
		}
	}
	
	public final void onServiceDisconnected(ComponentName className) {
		activity.serviceConnected = false;
	}
}
