/*
 * Scrolls the given view to x 0 and to the vertical offset in the activity's trackInfoScrollY,
 * read when run rather than when built.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollRestoreRunnable implements Runnable
{
    final Audio58739 activity;
    final ScrollView scrollView;

    ScrollRestoreRunnable(Audio58739 activity, ScrollView scrollView)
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
