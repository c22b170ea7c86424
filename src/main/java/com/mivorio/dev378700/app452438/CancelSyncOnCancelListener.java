/*
 * When the dialog is cancelled, cancels the activity's sync task, interrupting it if it is
 * running, then calls access$5100 and access$4400 and removes dialog 3; with no task set, nothing
 * happens.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelSyncOnCancelListener implements DialogInterface.OnCancelListener {
    final AudioActivity2 activity;

    CancelSyncOnCancelListener(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (this.activity.syncTask != null) {
            this.activity.syncTask.cancel(true);
            AudioActivity2.access$5100(this.activity);
            AudioActivity2.access$4400(this.activity);
            this.activity.removeDialog(3);
        }
        return;
    }
}
