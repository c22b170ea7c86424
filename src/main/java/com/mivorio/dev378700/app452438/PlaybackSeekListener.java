package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

/**
 * A listener class for a SeekBar widget that passes changes
 * to the audio service for playback.
 */
final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {

	final Audio58732 audio;

	PlaybackSeekListener(Audio58732 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek; programmatic progress updates are ignored, which keeps the
		// progress updater from seeking back into the service.
		if (fromUser && audio.audioService != null) {
			if (audio.isSeekable()) {
				audio.audioService.seekTo(progress);
			}
			// The time label follows the drag even when the stream cannot seek.
			Audio58732.setTimeText(audio, Audio58732.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
