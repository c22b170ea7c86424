/*
 * When a dialog is cancelled while a track info task exists, cancels that task and clears the
 * activity's request state.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelLoadingListener implements DialogInterface.OnCancelListener {
    final Audio58724 activity;

    CancelLoadingListener(Audio58724 activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dlgInterface) {
        if (activity.trackInfoTask != null) {
            // cancel(true) may interrupt the worker thread. The request is then ended, the task
            // reference dropped and dialog 3 removed, in that order.
            activity.trackInfoTask.cancel(true);
            activity.endTrackInfoRequest();
            activity.clearTrackInfoTask();
            activity.removeDialog(3);
        }
    }
}
