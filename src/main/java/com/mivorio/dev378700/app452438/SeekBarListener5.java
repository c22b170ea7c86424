/*
 * Turns user drags on the seek bar into service seeks while a playlist is playing, and always
 * shows the dragged position as formatted time.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarListener5
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio58740 activity;

    SeekBarListener5(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
    {
        // Changes made by code arrive with fromUser false and are skipped, so setting progress
        // never seeks.
        if(fromUser && activity.audioService != null)
        {
            if(activity.isPlayingPlaylist())
            {
                activity.audioService.seekTo(i);
            }
            // The label updates even when isPlayingPlaylist is false and no seek happened.
            activity.setCurrentTime(TimeFormatter.format(i));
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
