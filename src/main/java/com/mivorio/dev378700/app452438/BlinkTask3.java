/*
 * Runnable that flips the Audio58721 time display between visible and invisible, using its
 * resumeAfterStop flag as the phase; it does nothing while currentTimeView is null.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class BlinkTask3
  implements Runnable
{
  BlinkTask3(Audio58721 audio58721)
  {
    audio = audio58721;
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
      // The flag is inverted after use, so a run that shows the view makes the next run hide it.
      boolean bool = audio.resumeAfterStop;
      if (!bool)
        bool = true;
      else
        bool = false;
      audio.resumeAfterStop = bool;
    }
  }
  final Audio58721 audio;
}
