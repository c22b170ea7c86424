/*
 * Scrolls the given ScrollView vertically to the activity's trackInfoScrollY with x kept at 0. The
 * offset is read when run executes, not when the runnable is created.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToRunnable
implements Runnable
{
    final Audio58714 audio;
    final ScrollView scrollView;

    ScrollToRunnable(Audio58714 audio58714, ScrollView scrollview)
    {
        super();
        audio = audio58714;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
