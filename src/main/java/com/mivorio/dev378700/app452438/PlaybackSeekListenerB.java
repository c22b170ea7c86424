package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

/**
 * A listener class for a SeekBar widget that passes changes
 * to the audio service for playback.
 */
final class PlaybackSeekListenerB implements SeekBar.OnSeekBarChangeListener {

    final Audio58733 audio;

    PlaybackSeekListenerB(Audio58733 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress calls from the updater have fromUser false and are
        // ignored.
        if (fromUser && audio.audioService != null) {
            if (audio.isSeekable()) {
                audio.audioService.seekTo(progress);
            }
            // The time label follows the drag even when the source cannot seek.
            Audio58733.setTimeText(audio, Audio58733.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }
}
