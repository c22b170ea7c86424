/*
 * Scrolls the view to x 0 and to the vertical offset in activity.infoScrollY; the offset is read
 * when run, not when constructed.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToLastRunnable implements Runnable {
    final ScrollView scrollView;
    final Audio58724 activity;

    ScrollToLastRunnable(Audio58724 activity, ScrollView view) {
        this.activity = activity;
        this.scrollView = view;
    }

    public void run() {
        scrollView.scrollTo(0, activity.infoScrollY);
    }
}
