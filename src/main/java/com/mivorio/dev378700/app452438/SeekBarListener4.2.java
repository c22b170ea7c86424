/*
 * Turns user drags on the seek bar into seeks on the audio service while a playlist is playing,
 * and shows the dragged position as the current time.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarListener4
    implements SeekBar.OnSeekBarChangeListener
{

    final Audio58739 activity;

    SeekBarListener4(Audio58739 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
    {
        // Progress set from code has fromUser false and is ignored, so programmatic updates never
        // turn into seeks.
        if(fromUser && activity.audioService != null)
        {
            if(activity.isPlayingPlaylist())
            {
                activity.audioService.seekTo(i);
            }
            // The time label follows the drag even when no seek was made.
            Audio58739.setCurrentTime(activity, Audio58739.formatTime(i));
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
