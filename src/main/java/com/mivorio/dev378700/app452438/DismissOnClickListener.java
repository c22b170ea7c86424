/*
 * Clears the activity's dialogShowing flag when a dialog button is clicked; the which argument is
 * ignored, so every button has the same effect.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    final AudioActivity2 activity;

    DismissOnClickListener(AudioActivity2 activity)
    {
        this.activity = activity;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.dialogShowing = false;
        return;
    }
}
