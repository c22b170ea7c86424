/*
 * When a dialog is cancelled while a track info task exists, stops it and resets Audio58723's
 * request state.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelTrackInfoListener implements DialogInterface.OnCancelListener {
    final Audio58723 activity;

    CancelTrackInfoListener(Audio58723 activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dlgInterface) {
        if (activity.trackInfoTask != null) {
            // cancel(true) may interrupt the running task. Ending the request and clearing the
            // reference afterwards leaves no task recorded before dialog 3 is removed.
            activity.trackInfoTask.cancel(true);
            activity.endTrackInfoRequest();
            activity.clearTrackInfoTask();
            activity.removeDialog(3);
        }
    }
}
