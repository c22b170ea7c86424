/*
 * Removes dialog 3 and shows a toast with the unable-to-get-track-info message, using the
 * Audio58714 as the context.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class TrackInfoErrorTask
implements Runnable
{
    final Audio58714 audio;

    TrackInfoErrorTask(Audio58714 audio58714)
    {
        super();
        audio = audio58714;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
