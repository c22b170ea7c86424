/*
 * Clears the activity's dialogShowing flag when the dialog it is attached to is cancelled, for
 * example with the back key.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58737CancelListener
implements android.content.DialogInterface.OnCancelListener
{

    final Audio58737 activity;

    Audio58737CancelListener(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.dialogShowing = false;
    }
}
