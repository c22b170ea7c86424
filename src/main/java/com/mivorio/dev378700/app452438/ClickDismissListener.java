package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

// marks the track info dialog of Audio58725 as closed on click
final class ClickDismissListener implements DialogInterface.OnClickListener
{
    final Audio58725 activity;

    ClickDismissListener(final Audio58725 _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Clearing the flag on any button lets the dialog be shown again.
        activity.dialogShown = false;
    }
}
