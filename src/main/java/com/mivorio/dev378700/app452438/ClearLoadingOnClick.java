/*
 * Dialog click listener that sets showingTrackInfo on Audio58721 to false for any button, because
 * the button index is ignored.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ClearLoadingOnClick
  implements DialogInterface.OnClickListener
{
  ClearLoadingOnClick(Audio58721 audio58721)
  {
      audio = audio58721;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    audio.showingTrackInfo = false;
  }
  final Audio58721 audio;
}
