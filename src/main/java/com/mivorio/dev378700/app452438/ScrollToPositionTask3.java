/*
 * Scrolls the given ScrollView to the vertical offset stored in AudioActivity's scrollY, keeping
 * the horizontal offset at 0.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToPositionTask3 implements Runnable {
	final ScrollView view;
	final AudioActivity audio;
	
	ScrollToPositionTask3(AudioActivity a, ScrollView v) {
		audio = a;
		view = v;
	}
	
	public final void run() {
		view.scrollTo(0, audio.scrollY);
	}
}
