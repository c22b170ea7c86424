/*
 * Removes dialog 3 and shows a long toast (1 is Toast.LENGTH_LONG) saying the track info could not
 * be fetched.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class NoItemRunnable2
    implements Runnable
{

    final Audio58740 activity;

    NoItemRunnable2(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
