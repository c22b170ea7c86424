/*
 * When the dialog is cancelled during a running track task, cancels that task with interruption,
 * clears the pending item and task reference, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio58722 activity;

    CancelTaskOnCancelListener(Audio58722 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackTask != null) {
            activity.trackTask.cancel(true);
            activity.pendingTrackItem = null;
            activity.trackTask = null;
            activity.removeDialog(3);
        }
    }
}
