/*
 * Clears Audio58723's trackInfoShown flag when a dialog is cancelled, marking the track info as no
 * longer on screen.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetPlayingOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio58723 activity;

    ResetPlayingOnCancelListener(Audio58723 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dlgInterface) {
        activity.trackInfoShown = false;
    }
}
