/*
 * Scrolls the given view to the activity's scrollPosition, reading the field when run rather than
 * when built, so the latest value is used.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollRunnable3 implements Runnable {
    final AudioActivity2 audio;
    final ScrollView scrollView;

    ScrollRunnable3(AudioActivity2 audio, ScrollView scrollView)
    {
        this.audio = audio;
        this.scrollView = scrollView;
        return;
    }

    @Override
    public final void run()
    {
        this.scrollView.scrollTo(0, this.audio.scrollPosition);
        return;
    }
}
