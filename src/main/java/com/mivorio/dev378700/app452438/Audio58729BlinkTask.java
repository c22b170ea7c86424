/*
 * Toggles blinkView between visible and invisible on each run, storing the next state in
 * blinkVisible; a null blinkView makes the run a no-op.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class Audio58729BlinkTask implements Runnable {
	final Audio58729 activity;

	Audio58729BlinkTask(Audio58729 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.blinkView != null) {
			if (this.activity.blinkVisible)
				this.activity.blinkView.setVisibility(View.VISIBLE);
			else {
				this.activity.blinkView.setVisibility(View.INVISIBLE);
			}
			this.activity.blinkVisible = (!this.activity.blinkVisible);
		}
	}
}
