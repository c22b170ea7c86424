/*
 * Runnable that flips the Audio58722 time display between visible and invisible, using the
 * activity's resumeAfterStop flag as the current phase; it does nothing while currentTimeView is
 * null.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class AlternateBlinkTask
  implements Runnable
{
  AlternateBlinkTask(Audio58722 audio58722)
  {
    audio = audio58722;
  }

  // Toggles the visibility of the time display on each run.
  @Override
  public final void run()
  {
    if (audio.currentTimeView != null)
    {
      if (audio.resumeAfterStop)
        audio.currentTimeView.setVisibility(View.VISIBLE);
      else
        audio.currentTimeView.setVisibility(View.INVISIBLE);
      // The flag is inverted after it is read, so a run that shows the view makes the next run
      // hide it.
      boolean bool = audio.resumeAfterStop;
      if (!bool)
        bool = true;
      else
        bool = false;
      audio.resumeAfterStop = bool;
    }
  }
  final Audio58722 audio;
}
