/*
 * Scrolls the given view vertically to the activity's stored scrollY, with the horizontal offset
 * fixed at zero. The value is read when the task runs, not when it is built.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

/**
 * Provides the functionality to scroll the scrollview.
 */
final class ScrollToPosition implements Runnable {
    final Audio58732 audio;
    final ScrollView scrollView;

    ScrollToPosition(Audio58732 audio, ScrollView view) {
        this.audio = audio;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollY);
    }
}
