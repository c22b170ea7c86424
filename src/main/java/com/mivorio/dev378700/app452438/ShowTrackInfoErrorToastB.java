package com.mivorio.dev378700.app452438;

import android.widget.Toast;

/**
 * A Runnable that displays a toast if metadata could not be retrieved.
 */
final class ShowTrackInfoErrorToastB implements Runnable {

    final Audio58733 audio;

    ShowTrackInfoErrorToastB(Audio58733 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
