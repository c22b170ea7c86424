/*
 * Runnable that mirrors the playback position onto the Audio58721 seek bar and time label, and
 * reposts itself every 1000 ms while the service plays. When there is no seek bar, it asks the
 * activity to refresh its UI instead.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdater3 implements Runnable
{
  ProgressUpdater3(Audio58721 audio58721)
  {
      audio = audio58721;
  }

  @Override
  public final void run()
  {
    if (this.audio.audioService != null)
    {
      if (this.audio.seekBar != null)
      {
        int i = this.audio.audioService.getPosition();
        // A position of -1 counts as having no position, and the label falls back to 0:00.
        if (i != -1)
        {
          this.audio.seekBar.setProgress(i);
          audio.setCurrentTime(Audio58721.formatTime(i));
        }
        else
        {
          this.audio.seekBar.setProgress(i);
          audio.setCurrentTime("0:00");
        }
        if (this.audio.audioService.isPlaying())
          this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
      }
      else
      {
        audio.refreshUi();
      }
    }
  }
  final Audio58721 audio;
}
