package com.mivorio.dev378700.app452438;

import android.widget.Toast;

// shows a toast when the track info could not be loaded
final class ToastErrorTask implements Runnable
{
    final Audio58725 activity;

    ToastErrorTask(final Audio58725 a)
    {
        activity = a;
    }

    @Override
    public void run()
    {
        // Dialog 3 is removed first, so the toast is not hidden under it.
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
