/*
 * Copies the service's position to the seek bar and time text. It reposts progressUpdater after
 * 1000 ms only while the service is playing, so the updates stop once playback does. A position of
 * -1 shows 0:00.
 */
package com.mivorio.dev378700.app452438;

final class Audio58728ProgressTask implements Runnable {
	final Audio58728 activity;

	Audio58728ProgressTask(Audio58728 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.audioService != null) {
			if (this.activity.seekBar == null) {
				this.activity.updateProgress();
			} else {
				int pos = this.activity.audioService.getPosition();
				if (pos != -1) {
					this.activity.seekBar.setProgress(pos);
					this.activity.setTimeText(this.activity.formatTime(pos));
				} else {
					this.activity.seekBar.setProgress(pos);
					this.activity.setTimeText("0:00");
				}
				if (this.activity.audioService.isPlaying())
					this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
			}
		}
	}
}
