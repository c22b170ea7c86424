/*
 * When the Audio58715 dialog is cancelled while a track-info task exists, it cancels the task with
 * interruption, then runs the activity's access$5100 and access$4400 and removes dialog 3. With no
 * task, nothing happens.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class TrackInfoTaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio58715 activity;
    
    TrackInfoTaskCancelListener(Audio58715 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            Audio58715.access$5100(activity);
            Audio58715.access$4400(activity);
            activity.removeDialog(3);
        }
    }
}
