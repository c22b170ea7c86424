/*
 * Connects Audio58724's seek bar to its audio service, so user drags move playback and the time
 * label follows the thumb.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio58724 activity;

    PlaybackSeekBarListener(Audio58724 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user-made changes count; progress set from code is ignored, which keeps the
        // periodic updates from seeking. The time label updates even if seeking is refused.
        if (fromUser && activity.audioService != null) {
            //Only seek when the player allows it.
            if (activity.canSeek()) {
                activity.audioService.seekTo(progress);
            }
            activity.setTimeText(Audio58724.getTimeString(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
