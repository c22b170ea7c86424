/*
 * Any button click on its dialog clears dialogShowing on the Audio58736 activity; the button index
 * is not used.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class AudioClickListener
implements android.content.DialogInterface.OnClickListener
{

    final Audio58736 activity;

    AudioClickListener(Audio58736 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.dialogShowing = false;
    }
}
