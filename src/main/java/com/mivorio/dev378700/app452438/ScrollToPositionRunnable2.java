/*
 * Scrolls the given ScrollView to x 0 and the Audio58736 activity's scrollPosition, reading the
 * field when run, not when constructed.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2
implements Runnable
{

    final Audio58736 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable2(Audio58736 activity, ScrollView scrollview)
    {
        this.activity = activity;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.scrollPosition);
    }
}
