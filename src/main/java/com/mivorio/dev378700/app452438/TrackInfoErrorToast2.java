/*
 * Removes dialog 3 from Audio58723 and shows a long toast saying the track info could not be
 * retrieved. It needs a thread with a Looper, normally the UI thread.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class TrackInfoErrorToast2 implements Runnable {
    final Audio58723 activity;

    TrackInfoErrorToast2(Audio58723 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
