/*
 * Clears Audio58723's trackInfoShown flag on any dialog button click, since the button index
 * passed in is never examined.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetPlayingOnClickListener implements DialogInterface.OnClickListener {
    final Audio58723 activity;

    ResetPlayingOnClickListener(Audio58723 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dlgInterface, int i) {
        activity.trackInfoShown = false;
    }
}
