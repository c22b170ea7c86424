/*
 * Updates an Audio58714's seek bar and time label from the player position. It posts
 * progressUpdater again after 1000 ms while the service reports playing. A position of -1 shows
 * "0:00". Without a seek bar it only updates the playback state, and without a service it does
 * nothing.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdater2
  implements Runnable
{
  final Audio58714 audio;

  ProgressUpdater2(Audio58714 audio58714)
  {
    this.audio = audio58714;
  }

  @Override
  public final void run() {
    if (this.audio.audioService != null) {
      if (this.audio.seekBar != null) {
        int pos = this.audio.audioService.getPosition();
        if (pos != -1)
        {
          this.audio.seekBar.setProgress(pos);
          this.audio.setCurrentTime(Audio58714.formatTime(pos));
        } else {
          // -1 is still passed to setProgress. Only the label is replaced with "0:00" instead of a
          // formatted time.
          this.audio.seekBar.setProgress(pos);
          this.audio.setCurrentTime("0:00");
        }
        if (this.audio.audioService.isPlaying())
        {
          // This reposts the progressUpdater field, not this instance, so the loop continues only
          // while that field holds this runnable.
          this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
        }
      } else {
        Audio58714.updatePlaybackState();
      }
    }
  }
}
