/*
 * Scrolls the given ScrollView to the saved vertical offset infoScrollY with the horizontal offset
 * at 0. The offset is read when the task runs, not when it is created.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class Audio58718ScrollTask implements Runnable {
	final Audio58718 audio;

	final ScrollView scrollView;

	Audio58718ScrollTask(final Audio58718 audio, final ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	@Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.infoScrollY);
    }
}
