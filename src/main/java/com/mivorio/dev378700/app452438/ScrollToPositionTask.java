/*
 * Runnable that scrolls the given ScrollView to the track-info scroll offset saved on Audio58721,
 * reading that value when it runs rather than when it is created.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToPositionTask
  implements Runnable
{
  ScrollToPositionTask(Audio58721 audio58721, ScrollView paramScrollView)
  {
      audio = audio58721;
      scrollView = paramScrollView;
  }

  @Override
  public final void run()
  {
    scrollView.scrollTo(0, audio.trackInfoScrollY);
  }

  final Audio58721 audio;
  final ScrollView scrollView;
}
