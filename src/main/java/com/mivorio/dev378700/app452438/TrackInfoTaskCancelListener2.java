/*
 * When the Audio58717 dialog is cancelled with a track-info task present, it cancels that task
 * with interruption, clears the task and pending item, and removes dialog 3. Otherwise it does
 * nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class TrackInfoTaskCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio58717 activity;
    
    TrackInfoTaskCancelListener2(Audio58717 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.pendingTrackInfoItem = null;
            activity.removeDialog(3);
        }
    }
}
