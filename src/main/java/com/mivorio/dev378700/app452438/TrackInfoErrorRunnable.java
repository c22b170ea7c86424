/*
 * Error path for the Audio58720 activity: it removes dialog 3 and shows a long toast saying the
 * track info could not be obtained.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audio58720 activity;
    
    TrackInfoErrorRunnable(Audio58720 activity) {
        this.activity = activity;
    }
    
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
