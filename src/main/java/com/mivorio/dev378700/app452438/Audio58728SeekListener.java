/*
 * Reacts only to user drags, and only while an audio service exists. Each change seeks the service
 * if the track is seekable and updates the time text either way, so a track that cannot seek still
 * shows the dragged time.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class Audio58728SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio58728 activity;

	Audio58728SeekListener(Audio58728 activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if ((fromUser) && (this.activity.audioService != null)) {
			if (this.activity.isSeekable())
				this.activity.audioService.seekTo(progress);
			this.activity.setTimeText(this.activity.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
