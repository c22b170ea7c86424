/*
 * Handles the audio service binding for Audio58729. Connecting keeps the service, updates controls
 * and progress, and reconciles the two playlists. It then runs any pending auto-play and refreshes
 * the cache status. Disconnecting only clears audioServiceBound.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio58729PlayerConnection implements ServiceConnection {
	final Audio58729 activity;

	Audio58729PlayerConnection(Audio58729 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.activity.audioService = (AudioService)((ServiceBinder)service).getService();

		this.activity.audioServiceBound = true;
		this.activity.updateControls();
		this.activity.updateProgress();
		if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
			this.activity.showPaused();
		}
		// Without a screen playlist there is nothing to reconcile, so only the cache status is
		// refreshed.
		if ((this.activity.playlist == null) || (this.activity.audioService == null)) {
			this.activity.refreshCacheStatus();
			return;
		}

		Playlist playlist = this.activity.audioService.getPlaylist();
		if ((playlist == null) || (playlist.size() == 0)) {
			// The service has nothing loaded yet, so it takes this screen's playlist.
			this.activity.audioService.setPlaylist(this.activity.playlist);
			this.activity.audioService.loadPlaylist();
			this.activity.audioService.setRepeatMode(this.activity.getRepeatMode());
		} else if (this.activity.playlist.hasSameSource(playlist)) {
			this.activity.playlist = playlist;
			this.activity.audioService.loadPlaylist();
			this.activity.audioService.setRepeatMode(this.activity.getRepeatMode());
			this.activity.getRepeatMode();
			PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
			if (adapter != null)
				adapter.setPlaylist(playlist);
		}
		this.activity.getRepeatMode();
		// Auto-play runs only once the service holds the settled playlist.
		if (this.activity.autoPlay) {
			this.activity.startAutoPlay();
			this.activity.clearAutoPlay();
		}
		this.activity.refreshCacheStatus();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.audioServiceBound = false;
	}
}
