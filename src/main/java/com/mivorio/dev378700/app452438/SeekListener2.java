/*
 * Seeks only on user-made changes and only once the player is ready, though the time label follows
 * the drag either way. Programmatic setProgress calls arrive with fromUser false and are ignored;
 * touch start and stop do nothing.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

/**
 * SeekListener2 - SeekBar.OnSeekBarChangeListener for Audio activity.
 */
final class SeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio58738 audio;

    SeekListener2(Audio58738 parent) {
        audio = parent;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.playerService != null) {
            if (audio.isPlayerReady()) {
                audio.playerService.seekTo(progress);
            }
            Audio58738.setTimeText(audio, Audio58738.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
