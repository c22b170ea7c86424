/*
 * Reacts to seek bar moves made by the user: seeks the player service when the activity reports
 * the stream seekable, and passes access$3000 of the new value to access$5600 either way.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class Audio58737SeekBarListener
implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio58737 activity;

    Audio58737SeekBarListener(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
    {
        // Programmatic setProgress calls, such as the periodic progress update, report fromUser
        // false and are ignored here, so the player is not seeked to its own position.
        if(fromUser && activity.service != null)
        {
            if(activity.isSeekable())
                activity.service.seekTo(i);
            Audio58737.access$5600(activity, Audio58737.access$3000(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
