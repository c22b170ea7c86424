/*
 * Applies user drags of the seek bar to playback. The service seeks only when canSeek allows it,
 * but the time text follows the thumb either way. Changes not made by the user, and any change
 * while no service is bound, are ignored.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class Audio58718SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio58718 audio;

	Audio58718SeekListener(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (fromUser && this.audio.audioService != null) {
			if (this.audio.canSeek()) {
				this.audio.audioService.seekTo(progress);
			}
			// The text is updated even when seeking is refused, so it can show a time that
			// playback did not jump to.
			this.audio.setTimeText(Audio58718.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
