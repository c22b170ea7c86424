/*
 * When run, scrolls the given ScrollView to the activity's detailScrollY, keeping x at 0.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class Audio58728ScrollTask implements Runnable {
	final Audio58728 activity;
	final ScrollView scroll;

	Audio58728ScrollTask(Audio58728 activity, ScrollView scroll) {
		this.activity = activity;
		this.scroll = scroll;
	}

	@Override
	public final void run() {
		this.scroll.scrollTo(0, this.activity.detailScrollY);
	}
}
