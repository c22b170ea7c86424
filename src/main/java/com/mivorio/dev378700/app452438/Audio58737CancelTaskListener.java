/*
 * When its dialog is cancelled, cancels activity.syncTask with interruption allowed, calls two
 * activity helpers and removes dialog id 3.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58737CancelTaskListener
implements android.content.DialogInterface.OnCancelListener
{

    final Audio58737 activity;

    Audio58737CancelTaskListener(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // If no sync task exists, nothing is done, including leaving dialog 3 in place.
        if(activity.syncTask != null)
        {
            activity.syncTask.cancel(true);
            Audio58737.access$5100(activity);
            Audio58737.access$4400(activity);
            activity.removeDialog(3);
        }
    }
}
