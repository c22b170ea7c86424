/*
 * Cancelling the dialog stops a running info task with interruption, forgets the pending item and
 * removes dialog 3. With no task running, nothing happens.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ProgressCancelListener2
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio58740 activity;

    ProgressCancelListener2(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.infoTask != null)
        {
            activity.infoTask.cancel(true);
            activity.pendingInfoItem = null;
            activity.infoTask = null;
            activity.removeDialog(3);
        }
    }
}
