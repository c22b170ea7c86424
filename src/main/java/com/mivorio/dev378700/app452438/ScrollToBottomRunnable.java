/*
 * Scrolls the given view to x 0 and to trackInfoScrollY, read from the activity at run time, not
 * to any computed bottom.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToBottomRunnable
    implements Runnable
{

    final Audio58740 activity;
    final ScrollView scrollView;

    ScrollToBottomRunnable(Audio58740 activity, ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
