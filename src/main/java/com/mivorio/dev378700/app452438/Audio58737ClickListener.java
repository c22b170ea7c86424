/*
 * Any button click on the dialog it is attached to clears the activity's dialogShowing flag; the
 * button index is ignored.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58737ClickListener
implements android.content.DialogInterface.OnClickListener
{

    final Audio58737 activity;

    Audio58737ClickListener(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.dialogShowing = false;
    }
}
