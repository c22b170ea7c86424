/*
 * Scrolls the given ScrollView to AudioActivityAlt's saved scrollY, with the horizontal offset
 * fixed at 0, when run.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToPositionTaskAlt implements Runnable {
	final ScrollView view;
	final AudioActivityAlt audio;
	
	ScrollToPositionTaskAlt(AudioActivityAlt a, ScrollView v) {
		audio = a;
		view = v;
	}
	
	public final void run() {
		view.scrollTo(0, audio.scrollY);
	}
}
