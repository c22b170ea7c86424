/*
 * Each run shows or hides the title view of Audio58726 according to blinkVisible and then inverts
 * the flag, so repeated runs toggle it; it does not reschedule itself and skips a null titleView.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

// blinks the title view of Audio58726
final class TitleBlinkTask2 implements Runnable
{
    final Audio58726 activity;

    TitleBlinkTask2(final Audio58726 _activity)
    {
        activity = _activity;
    }

    @Override
    public void run()
    {
        if (activity.titleView != null)
        {
            if (activity.blinkVisible) activity.titleView.setVisibility(View.VISIBLE);
            else activity.titleView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }

    }
}
