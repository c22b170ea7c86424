/*
 * When its dialog is cancelled, cancels the Audio58736 activity's syncTask with interruption
 * allowed, calls two activity helpers and removes dialog id 3.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class AudioCancelTaskListener
implements android.content.DialogInterface.OnCancelListener
{

    final Audio58736 activity;

    AudioCancelTaskListener(Audio58736 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no sync task, nothing happens and dialog 3 stays.
        if(activity.syncTask != null)
        {
            activity.syncTask.cancel(true);
            Audio58736.access$5100(activity);
            Audio58736.access$4400(activity);
            activity.removeDialog(3);
        }
    }
}
