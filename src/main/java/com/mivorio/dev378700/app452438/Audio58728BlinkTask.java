/*
 * Each run shows or hides the activity's blinkView according to blinkVisible, then flips the flag,
 * so reposting the task makes the view blink. It does nothing while blinkView is null.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class Audio58728BlinkTask implements Runnable {
	final Audio58728 activity;

	Audio58728BlinkTask(Audio58728 activity) {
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
