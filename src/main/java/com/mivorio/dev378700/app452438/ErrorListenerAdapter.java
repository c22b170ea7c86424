/*
 * Error callback that marks the wrapper ERROR before any caller listener runs.
 */
package com.mivorio.dev378700.app452438;

import android.media.MediaPlayer;

final class ErrorListenerAdapter implements MediaPlayer.OnErrorListener {
	final MediaPlayerWrapper owner;

	ErrorListenerAdapter(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		owner.setState(PlayerState.ERROR);
		// With no listener it returns false, so the error counts as unhandled.
		return (owner.errorListener != null) ? owner.errorListener.onError(mp, what, extra) : false;
	}
}
