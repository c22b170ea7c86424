/*
 * Seeks the playback service while the user drags the bar and shows the dragged time; changes made
 * from code are ignored because fromUser is false for them.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
    final AudioActivity2 activity;

    SeekBarListener4(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if ((fromUser) && (this.activity.service != null)) {
            // If the service is not ready, the seek is skipped, but the time text still follows
            // the thumb.
            if (this.activity.isServiceReady()) {
                this.activity.service.seekTo(progress);
            }
            AudioActivity2.access$5600(this.activity, AudioActivity2.access$3000(progress));
        }
        return;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        return;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        return;
    }
}
