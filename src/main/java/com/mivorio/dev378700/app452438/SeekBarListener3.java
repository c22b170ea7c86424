/*
 * Seek bar listener that reacts only to user drags while a playback service is bound. It seeks the
 * service only when the playlist is active, but it always updates the time label to the dragged
 * position.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarListener3
  implements SeekBar.OnSeekBarChangeListener
{
  SeekBarListener3(Audio58721 audio58721)
  {
    audio = audio58721;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Calls to setProgress made in code, such as the progress updater's, pass fromUser false and
    // are ignored, so they never cause a seek.
    if ((paramBoolean) && (audio.audioService != null))
    {
      if (audio.isPlaylistActive())
      {
        AudioService localAudioService = audio.audioService;
        localAudioService.seekTo(paramInt);
      }
      audio.setCurrentTime(Audio58721.formatTime(paramInt));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
  final Audio58721 audio;
}
