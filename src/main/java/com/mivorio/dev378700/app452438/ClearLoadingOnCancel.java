/*
 * Dialog cancel listener that sets showingTrackInfo on Audio58721 to false, so the track-info flag
 * no longer reads as showing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ClearLoadingOnCancel
  implements DialogInterface.OnCancelListener
{
  ClearLoadingOnCancel(Audio58721 audio58721)
  {
      audio = audio58721;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    audio.showingTrackInfo = false;
  }
  final Audio58721 audio;
}
