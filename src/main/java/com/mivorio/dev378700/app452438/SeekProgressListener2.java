/*
 * Seeks the Audio58717 activity's playback when the user drags its seek bar; progress set from
 * code is ignored.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekProgressListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio58717 activity;
    
    SeekProgressListener2(Audio58717 activity) {
        this.activity = activity;
    }
    
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (activity.audioService != null) {
                if (activity.isPlayingPlaylist()) {
                    // The seek happens only if this activity's playlist is the one playing; the
                    // label is updated even when it is not.
                    activity.audioService.seekTo(progress);
                }
                activity.setCurrentTime(TimeFormatter.format(progress));
            }
        }
    }
    
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
