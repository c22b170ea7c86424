/*
 * Turns user drags on the seek bar into seeks on the playback service and keeps the time label in
 * step.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio58713 audio;

    SeekBarListener(final Audio58713 audio){
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
                                        final boolean fromUser) {
        // Programmatic setProgress calls, such as those from ProgressUpdater, arrive with fromUser
        // false and never cause a seek.
        if ((fromUser == true) && (this.audio.audioService != null)) {
            if (this.audio.canSeek() == true) {
                this.audio.audioService.seekTo(progress);
            }
            // The label follows the thumb even when canSeek refuses the seek.
            this.audio.updateTrackProgress(Audio58713.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
