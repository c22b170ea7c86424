/*
 * Handles user moves of the Audio58736 seek bar: seeks the player service when the activity
 * reports it seekable, and passes access$3000 of the new value to access$5600 either way.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class AudioSeekBarListener
implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio58736 activity;

    AudioSeekBarListener(Audio58736 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
    {
        // Changes with fromUser false, such as those from setProgress calls, are ignored, as are
        // moves made while no service is bound.
        if(fromUser && activity.service != null)
        {
            if(activity.isSeekable())
                activity.service.seekTo(i);
            Audio58736.access$5600(activity, Audio58736.access$3000(i));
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
