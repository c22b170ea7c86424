/*
 * Scrolls the given view to the screen's scrollPosition, read at run time rather than at
 * construction, with the horizontal offset kept at zero.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

/**
 * ScrollToPosition2 - Runnable to scroll ScrollView to saved position.
 */
final class ScrollToPosition2 implements Runnable {
    final Audio58738 audio;
    final ScrollView scrollView;

    ScrollToPosition2(Audio58738 parent, ScrollView view) {
        audio = parent;
        scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollPosition);
    }
}
