/*
 * Scrolls the track-info ScrollView to the Audio58717 activity's trackInfoScrollY. The value is
 * read when run, not when the runnable is built.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class TrackInfoScrollRunnable2 implements Runnable {
    final Audio58717 activity;
    final ScrollView scrollView;
    
    TrackInfoScrollRunnable2(Audio58717 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
    
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
