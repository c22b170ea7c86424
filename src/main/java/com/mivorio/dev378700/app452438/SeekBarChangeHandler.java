/*
 * Sends the user's drags of the seek bar to the activity's audio service and keeps the time label
 * in step, reading the service and playlist state from the activity at each change.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    /**
     * The activity's audio service may be null, which each progress change checks before acting.
     */
    final Audio58722 activity;

    SeekBarChangeHandler(Audio58722 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user act; the progress updates set from code are ignored here.
        if (fromUser && activity.audioService != null) {
            // The time label follows the thumb even when the seek itself is skipped.
            if (activity.isPlaylistActive()) {
                // Progress is passed as the position in milliseconds, the unit
                // TimeFormatter.format takes; for example 83000 seeks to 83 seconds and the label
                // shows "1:23".
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
