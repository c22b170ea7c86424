/*
 * Updates Audio58719's seek bar and time text from the service's position. While the service is
 * playing, it posts progressUpdater again after 1000 ms.
 */
package com.mivorio.dev378700.app452438;

final class Audio58719ProgressTask implements Runnable {
	final Audio58719 audio;

	Audio58719ProgressTask(final Audio58719 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (this.audio.audioService != null) {
			if (this.audio.seekBar != null) {
				final int position = this.audio.audioService.getPosition();
				// -1 means no position: the bar still receives -1, and the text is reset to 0:00.
				if (position != -1) {
					this.audio.seekBar.setProgress(position);
					this.audio.setTimeText(Audio58719.formatTime(position));
				}
				else {
					this.audio.seekBar.setProgress(position);
					this.audio.setTimeText("0:00");
				}
				if (this.audio.audioService.isPlaying()) {
					this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
				}
			}
			else {
				// With no seek bar yet, refreshUi is called instead and nothing is reposted.
				this.audio.refreshUi();
			}
		}
	}
}
