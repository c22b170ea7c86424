package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

// restores the saved scroll position of a scroll view in Audio58725
final class ScrollRunnable2 implements Runnable
{
    final Audio58725 activity;
    final ScrollView scrollView;

    ScrollRunnable2(final Audio58725 _activity, final ScrollView _scrollView)
    {
        activity = _activity;
        scrollView = _scrollView;
    }

    public void run()
    {
        // The scroll is restored at x = 0, so only the vertical position is kept.
        scrollView.scrollTo(0, activity.scrollPosition);
    }

}
