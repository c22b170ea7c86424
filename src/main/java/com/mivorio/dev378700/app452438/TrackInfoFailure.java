/*
 * When track info cannot be fetched, removes dialog 3 and shows a long toast with the failure
 * message.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

/**
 * TrackInfoFailure - Failure path for track info fetch.
 */
final class TrackInfoFailure implements Runnable {
    final Audio58738 audio;

    TrackInfoFailure(Audio58738 parent) {
        audio = parent;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
