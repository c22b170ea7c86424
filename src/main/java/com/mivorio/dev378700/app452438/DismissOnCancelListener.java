/*
 * Clears the activity's dialogShowing flag when the dialog is cancelled, for example with the back
 * key, so the activity no longer treats it as shown.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final AudioActivity2 activity;

    DismissOnCancelListener(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        this.activity.dialogShowing = false;
        return;
    }
}
