package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

/**
 * Restores the saved vertical scroll offset; horizontal offset is always 0.
 */
final class ScrollRunnable implements Runnable {

    final Audio58713 audio;
    final ScrollView view;

    ScrollRunnable(final Audio58713 audio, final ScrollView view) {
        this.audio = audio;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.audio.scrollPosition);
    }
}
