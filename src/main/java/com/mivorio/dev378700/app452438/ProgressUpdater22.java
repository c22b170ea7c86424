/*
 * Updates an Audio58715's seek bar and time label from the player's current position. While the
 * service reports playing, it posts progressUpdater again after 1000 ms. A position of -1 shows
 * "0:00". A missing seek bar leads only to a playback-state update, and a missing service to no
 * action.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdater22
  implements Runnable
{
  final Audio58715 audio;

  ProgressUpdater22(Audio58715 audio58715)
  {
    this.audio = audio58715;
  }

  @Override
  public final void run() {
    if (this.audio.audioService != null) {
      if (this.audio.seekBar != null) {
        int pos = this.audio.audioService.getPosition();
        if (pos != -1)
        {
          this.audio.seekBar.setProgress(pos);
          this.audio.setCurrentTime(Audio58715.formatTime(pos));
        } else {
          // A position of -1 still goes to setProgress unchanged, while the label is fixed at
          // "0:00".
          this.audio.seekBar.setProgress(pos);
          this.audio.setCurrentTime("0:00");
        }
        if (this.audio.audioService.isPlaying())
        {
          // Rescheduling stops once the player is not playing, so whatever starts playback again
          // has to post this runnable again.
          this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
        }
      } else {
        Audio58715.updatePlaybackState();
      }
    }
  }
}
