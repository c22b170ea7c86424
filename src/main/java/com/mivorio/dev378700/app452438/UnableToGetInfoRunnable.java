/*
 * Removes dialog 3 and shows a Toast with the unable_to_get_track_info string; duration 1 is
 * Toast.LENGTH_LONG.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class UnableToGetInfoRunnable
implements Runnable
{

    final Audio58737 activity;

    UnableToGetInfoRunnable(Audio58737 activity)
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
