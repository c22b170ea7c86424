/*
 * Flips the blink view each time it runs: it shows the view when blinkVisible is set and hides it
 * otherwise, then inverts the flag so the next run does the opposite.
 */
package com.mivorio.dev378700.app452438;

final class Audio58718BlinkTask implements Runnable {
	final Audio58718 audio;

	Audio58718BlinkTask(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		boolean nextVisible = false;
		if (this.audio.blinkView != null) {
			if (this.audio.blinkVisible) {
				this.audio.blinkView.setVisibility(0);
			}
			else {
				// 4 is View.INVISIBLE, which hides the view but keeps its layout space.
				this.audio.blinkView.setVisibility(4);
			}
			final Audio58718 audio = this.audio;
			if (!this.audio.blinkVisible) {
				nextVisible = true;
			}
			audio.blinkVisible = nextVisible;
		}
	}
}
