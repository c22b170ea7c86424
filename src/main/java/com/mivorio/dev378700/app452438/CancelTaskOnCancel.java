/*
 * Cancel listener that acts only when Audio58721 has a trackTask. It cancels the task with
 * interruption, runs the track-info preparation and clearing, and removes dialog 3.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelTaskOnCancel
  implements DialogInterface.OnCancelListener
{
  CancelTaskOnCancel(Audio58721 audio58721)
  {
      audio = audio58721;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    if (audio.trackTask != null)
    {
      audio.trackTask.cancel(true);
      audio.prepareTrackInfo();
      audio.clearTrackInfo();
      audio.removeDialog(3);
    }
  }
  final Audio58721 audio;
}
