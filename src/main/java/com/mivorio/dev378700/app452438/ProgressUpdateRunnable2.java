package com.mivorio.dev378700.app452438;

/**
 * A Runnable that retrieves the current playback position from the AudioService and updates the
 * progress bar.
 */
final class ProgressUpdateRunnable2 implements Runnable {
	final Audio58733 audio;

	ProgressUpdateRunnable2(Audio58733 audio) {
		this.audio = audio;
	}

	/**
	 * Retrieves the current playback position from the AudioService and updates the progress bar.
	 * If the AudioService is currently playing, this will be repeated after 1000ms.
	 */
	@Override
	public final void run() {
		// Without a service nothing is updated and nothing is rescheduled.
		if (audio.audioService != null) {
			if (audio.progressBar != null) {
				int mp = audio.audioService.getPosition();
				// A position of -1 still goes to the progress bar, but the label shows 0:00.
				if (mp != -1) {
					audio.progressBar.setProgress(mp);
					Audio58733.setTimeText(audio, Audio58733.formatTime(mp));
				} else {
					audio.progressBar.setProgress(mp);
					Audio58733.setTimeText(audio, "0:00");
				}
				// The runnable reposts itself every 1000 ms only while playing, so pausing ends
				// the loop.
				if (audio.audioService.isPlaying()) {
					audio.progressBar.postDelayed(audio.progressRunnable, 1000L);
				}
			} else {
				// With no progress bar the status is refreshed instead and the loop stops.
				Audio58733.updateStatus();
			}
		}
	}
}
