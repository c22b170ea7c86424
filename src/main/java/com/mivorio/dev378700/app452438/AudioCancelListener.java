/*
 * Clears dialogShowing on the Audio58736 activity when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class AudioCancelListener
implements DialogInterface.OnCancelListener
{
    final Audio58736 activity;
    
    AudioCancelListener(Audio58736 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        this.activity.dialogShowing = false;
    }
}
