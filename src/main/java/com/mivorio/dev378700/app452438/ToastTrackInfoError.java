/*
 * Removes dialog 3 and shows a toast that the track info could not be fetched; the literal 1
 * equals Toast.LENGTH_LONG.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class ToastTrackInfoError implements Runnable {
    final Audio58722 activity;

    ToastTrackInfoError(Audio58722 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
