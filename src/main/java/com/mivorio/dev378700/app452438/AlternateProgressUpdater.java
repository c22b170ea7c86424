/*
 * Runnable that copies the playback service's position into the Audio58722 seek bar and time
 * label. It then reposts itself after 1000 ms only while the service is playing, so the updates
 * stop once playback stops.
 */
package com.mivorio.dev378700.app452438;

final class AlternateProgressUpdater
  implements Runnable
{
  AlternateProgressUpdater(Audio58722 audio58722)
  {
      audio = audio58722;
  }

  @Override
  public final void run()
  {
    if (audio.audioService != null)
    {
      if (audio.seekBar != null)
      {
        int i = audio.audioService.getPosition();
        // A position of -1 counts as having no position, and the label shows 0:00 instead of a
        // formatted time.
        if (i != -1)
        {
          audio.seekBar.setProgress(i);
          audio.setCurrentTime(TimeFormatter.format(i));
        }
        else
        {
          audio.seekBar.setProgress(i);
          audio.setCurrentTime("0:00");
        }
        if (audio.audioService.isPlaying())
          audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
      }
    }
  }
  final Audio58722 audio;
}
