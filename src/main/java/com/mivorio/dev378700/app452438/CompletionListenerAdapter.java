/*
 * Completion callback for a MediaPlayerWrapper that marks it PLAYBACK_COMPLETED first, then
 * forwards the event to the caller's completion listener if one is set.
 */
package com.mivorio.dev378700.app452438;

import android.media.MediaPlayer;

final class CompletionListenerAdapter implements MediaPlayer.OnCompletionListener {
	final MediaPlayerWrapper owner;

	CompletionListenerAdapter(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		owner.setState(PlayerState.PLAYBACK_COMPLETED);
		if (owner.completionListener != null) {
			owner.completionListener.onCompletion(mp);
		}
	}
}
