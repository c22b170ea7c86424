/*
 * Turns user drags on the seek bar of Audio58725 into seeks on the player service; touch start and
 * stop are ignored.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

// seeks the player of Audio58725 when the user moves the seek bar
final class SeekListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio58725 activity;

    SeekListener(final Audio58725 _activity)
    {
        activity = _activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes made by code arrive with fromUser false and are skipped; the position text
        // follows the thumb even when isReady() is false and no seek is sent.
        if (fromUser && activity.service != null)
        {
            if(activity.isReady()) activity.service.seekTo(progress);
            activity.setPositionText(Audio58725.formatTime(progress));
        }
    }
}
