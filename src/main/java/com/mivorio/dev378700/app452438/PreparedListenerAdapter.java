/*
 * Prepared callback that marks the wrapper PREPARED, completing what prepareAsync started, then
 * calls the caller's prepared listener if one is set.
 */
package com.mivorio.dev378700.app452438;

import android.media.MediaPlayer;

final class PreparedListenerAdapter implements MediaPlayer.OnPreparedListener {
	final MediaPlayerWrapper owner;
	
	PreparedListenerAdapter(MediaPlayerWrapper owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mp) {
		owner.setState(PlayerState.PREPARED);

		if (owner.preparedListener != null) {
			owner.preparedListener.onPrepared(mp);
		}
	}
}
