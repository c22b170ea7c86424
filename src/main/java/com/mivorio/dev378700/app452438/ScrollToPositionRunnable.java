/*
 * Moves the given scroll view to x 0 and to Audio58723's infoScrollY, read at run time so a later
 * value set before running is used.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final ScrollView scrollView;
    final Audio58723 activity;

    ScrollToPositionRunnable(Audio58723 activity, ScrollView view) {
        this.activity = activity;
        this.scrollView = view;
    }

    public final void run() {
        scrollView.scrollTo(0, activity.infoScrollY);
    }
}
