/*
 * Each run sets the current-time view of an Audio58715 to visibility 0 when pendingRefresh is true
 * and 4 when it is false, then inverts the flag, so repeated runs alternate. A null view skips
 * both steps and leaves the flag unchanged.
 */
package com.mivorio.dev378700.app452438;

final class BlinkTask2
  implements Runnable
{
  final Audio58715 audio;

  BlinkTask2(Audio58715 audio58715)
  {
    this.audio = audio58715;
  }

  @Override
  public final void run() {
    if (this.audio.currentTimeView != null) {
      if (this.audio.pendingRefresh) {
        this.audio.currentTimeView.setVisibility(0);
      } else {
        this.audio.currentTimeView.setVisibility(4);
      }
      this.audio.pendingRefresh = (!this.audio.pendingRefresh);
    }
  }
}
