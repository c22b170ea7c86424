package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

// marks the track info dialog of Audio58725 as closed on cancel
final class CancelListener implements DialogInterface.OnCancelListener
{
    final Audio58725 activity;

    CancelListener(final Audio58725 _activity)
    {
        activity = _activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Clearing the flag lets the dialog be shown again.
        activity.dialogShown = false;
    }
}
