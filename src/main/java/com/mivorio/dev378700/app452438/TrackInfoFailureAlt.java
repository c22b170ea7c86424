/*
 * On a failed track info fetch, closes dialog 3 and shows the failure message as a long toast.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

/**
 * TrackInfoFailureAlt - Failure path for track info fetch.
 */
final class TrackInfoFailureAlt implements Runnable {
    final Audio58739 audio;

    TrackInfoFailureAlt(Audio58739 parent) {
        audio = parent;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
