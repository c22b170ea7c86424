/*
 * When a dialog is cancelled, this listener cancels the pending track-info task and resets and
 * hides the activity's track info, then removes dialog 3. If no task is set, nothing happens,
 * including the dialog removal.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelTaskListener
implements DialogInterface.OnCancelListener
{
    final Audio58714 audio;

    CancelTaskListener(Audio58714 audio58714)
    {
        super();
        audio = audio58714;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(audio.trackInfoTask != null)
        {
            // cancel(true) is called before the reset and hide calls, so those calls run after
            // cancellation has been requested.
            audio.trackInfoTask.cancel(true);
            audio.resetTrackInfo();
            audio.hideTrackInfo();
            audio.removeDialog(3);
        }
    }
}
