/*
 * Clears showingTrackInfo when any button of the dialog is clicked; the button index passed in is
 * not checked.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class InfoOkListener
    implements android.content.DialogInterface.OnClickListener
{

    final Audio58740 activity;

    InfoOkListener(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }
}
