/*
 * Dialog cancel listener whose only effect is to clear showingTrackInfo on the Audio58714 it was
 * built with, whatever dialog is passed.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelFlagListener
implements DialogInterface.OnCancelListener
{
    final Audio58714 audio;

    CancelFlagListener(Audio58714 audio58714)
    {
        super();
        audio = audio58714;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
