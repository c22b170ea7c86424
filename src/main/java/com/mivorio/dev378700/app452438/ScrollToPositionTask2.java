/*
 * Scrolls the given view to the vertical offset saved in trackInfoScrollY, with the horizontal
 * offset fixed at zero.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToPositionTask2 implements Runnable {
    final Audio58722 activity;
    final ScrollView scrollView;

    ScrollToPositionTask2(Audio58722 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
