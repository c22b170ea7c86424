/*
 * Moves the held ScrollView to x zero and the activity's scrollY. The offset is read at run time,
 * so a value saved after posting this task still applies.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

/**
 * Provides the functionality to scroll the scrollview.
 */
final class ScrollToPositionB implements Runnable {
    final Audio58733 audio;
    final ScrollView scrollView;

    ScrollToPositionB(Audio58733 audio, ScrollView view) {
        this.audio = audio;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollY);
    }
}
