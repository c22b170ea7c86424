/*
 * Scrolls the given ScrollView to x 0 and the activity's scrollPosition, reading that field when
 * run rather than when constructed.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class Audio58737ScrollRunnable implements Runnable
{

    final Audio58737 activity;
    final ScrollView scrollView;

    Audio58737ScrollRunnable(Audio58737 activity, ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.scrollPosition);
    }
}
