/*
 * Clears showingTrackInfo when the dialog is cancelled, for example with the back key, so the flag
 * matches what is on screen.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class InfoCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio58740 activity;

    InfoCancelListener(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }
}
