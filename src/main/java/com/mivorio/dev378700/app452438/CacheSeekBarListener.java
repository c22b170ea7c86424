/*
 * Turns user drags on a seek bar into seeks on Audio58723's audio service and updates the shown
 * time to match.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class CacheSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio58723 activity;

    CacheSeekBarListener(Audio58723 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code (fromUser false) are ignored, so progress updates never cause a
        // seek. The time text is updated even when canSeek() is false.
        if (fromUser && activity.audioService != null) {
            if (activity.canSeek()) {
                activity.audioService.seekTo(progress);
            }
            activity.setTimeText(Audio58723.getTimeString(progress));
        }

    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
