/*
 * Removes dialog 3 from Audio58724 and shows a long toast that track info is unavailable.
 * Toast.show needs a Looper thread, usually the UI thread.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class UnableTrackInfoToast implements Runnable {
    final Audio58724 activity;

    UnableTrackInfoToast(Audio58724 activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
