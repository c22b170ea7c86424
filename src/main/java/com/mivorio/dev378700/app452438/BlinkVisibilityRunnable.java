package com.mivorio.dev378700.app452438;

import android.view.View;

/**
 * A Runnable that toggles the visibility of the blinking view.
 */
final class BlinkVisibilityRunnable implements Runnable {
    final Audio58733 audio;

    BlinkVisibilityRunnable(Audio58733 audio) {
        this.audio = audio;
    }

    /**
     * Adjusts visibility.
     */
    @Override
    public final void run() {
		// With no view the flag is not toggled, so blinking resumes in the same phase.
		if (audio.blinkView != null) {
			if (audio.blinkVisible) {
				audio.blinkView.setVisibility(View.VISIBLE);
			} else {
				audio.blinkView.setVisibility(View.INVISIBLE);
			}

			// Toggle flag for next update
			audio.blinkVisible = !audio.blinkVisible;
		}
    }
}
