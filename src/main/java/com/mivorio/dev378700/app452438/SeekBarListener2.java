/*
 * Handles seek bar changes for an Audio58714. Only user-made changes count, and only while a
 * player service exists. The service seeks only when the activity's playlist is the one playing,
 * but the time label follows the thumb in every case. The touch start and stop callbacks do
 * nothing.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener { final Audio58714 audio; SeekBarListener2(Audio58714 audio58714) { this.audio = audio58714; } 

  @Override
  public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
  {
    if ((fromUser) && (this.audio.audioService != null)) {
      if (this.audio.isPlayingCurrentPlaylist())
        this.audio.audioService.seekTo(progress);
      // The label updates even when no seek happened, so dragging on a playlist that is not
      // playing still shows the chosen time.
      this.audio.setCurrentTime(Audio58714.formatTime(progress));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekbar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
