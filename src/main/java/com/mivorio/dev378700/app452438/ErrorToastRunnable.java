/*
 * Removes dialog 3 and shows a long toast (duration 1 is Toast.LENGTH_LONG) saying the track
 * information could not be retrieved.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
    final AudioActivity2 activity;

    ErrorToastRunnable(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
        return;
    }
}
