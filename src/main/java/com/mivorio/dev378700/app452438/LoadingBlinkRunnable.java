/*
 * Each run flips the Audio58717 activity's current-time view between visible and invisible; a null
 * view makes the run do nothing.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class LoadingBlinkRunnable implements Runnable {
	final Audio58717 activity;
	
	LoadingBlinkRunnable(Audio58717 activity) {
		this.activity = activity;
	}
	
	public final void run() {
		if (activity.timeCurrent != null) {
			if (activity.trackInfoLoading) {
				activity.timeCurrent.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrent.setVisibility(View.INVISIBLE);
			}
			// The flag records the phase for the next call; this runnable does not repost itself.
			activity.trackInfoLoading = !activity.trackInfoLoading;
		}
	}
}
