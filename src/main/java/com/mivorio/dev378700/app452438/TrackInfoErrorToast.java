/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message, using
 * Audio58713 as the toast's context.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {

    final Audio58713 audio;


    TrackInfoErrorToast(final Audio58713 audio){
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info,
                       Toast.LENGTH_LONG).show();

    }
}
