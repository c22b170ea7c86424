/*
 * Handles the audio service binding for Audio58718. On connect it stores the service, syncs with
 * it and refreshes the UI, then reconciles playlists. If the service already holds a non-empty
 * playlist from the same source, the activity adopts the service's copy. If the service's playlist
 * is null or empty, the activity's own playlist is pushed to the service. A pending
 * play-on-connect request is then started and cleared, and the controls are updated. On disconnect
 * only the bound flag is cleared.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio58718PlayerConnection implements ServiceConnection {
	final Audio58718 audio;

	Audio58718PlayerConnection(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		this.audio.audioServiceBound = true;
		this.audio.syncWithService();
		audio.refreshUi();
		if (audio.audioService.getState() == PlaybackState.Paused) {
			Audio58718.onPaused(audio);
		}
		if (this.audio.playlist != null && audio.audioService != null) {
			final Playlist clone = audio.audioService.getPlaylist();
			if (clone != null && clone.getCount() != 0) {
				// A non-empty service playlist from a different source is left in place, and the
				// activity keeps its own playlist.
				if (this.audio.playlist.hasSameSource(clone)) {
					this.audio.playlist = clone;
					audio.audioService.refreshPlaylist();
					audio.audioService.setPlaylistKey(this.audio.getPlaylistKey());
					this.audio.getPlaylistKey();
					final PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.audio.getListAdapter();
					if (playlistAdapter != null) {
						playlistAdapter.setPlaylist(clone);
					}
				}
			}
			else {
				audio.audioService.setPlaylist(this.audio.playlist);
				audio.audioService.refreshPlaylist();
				audio.audioService.setPlaylistKey(this.audio.getPlaylistKey());
			}
			this.audio.getPlaylistKey();
			if (this.audio.playOnConnect) {
				this.audio.startPlayback();
				this.audio.clearPlayOnConnect();
			}
		}
		audio.updateControls();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.audio.audioServiceBound = false;
	}
}
