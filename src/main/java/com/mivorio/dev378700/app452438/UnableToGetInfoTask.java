/*
 * Runnable that removes dialog 3 and shows the unable_to_get_track_info string as a long toast,
 * since duration 1 is Toast.LENGTH_LONG.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class UnableToGetInfoTask
  implements Runnable
{
  UnableToGetInfoTask(Audio58721 audio58721)
  {
      audio = audio58721;
  }

  @Override
  public final void run()
  {
      audio.removeDialog(3);
      Toast localToast = Toast.makeText(audio, R.string.unable_to_get_track_info, 1);
      localToast.show();
  }
  final Audio58721 audio;
}
