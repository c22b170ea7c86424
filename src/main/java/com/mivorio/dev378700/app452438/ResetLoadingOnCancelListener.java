/*
 * Resets Audio58724's trackInfoShown flag when a dialog is cancelled, so the track info no longer
 * counts as shown.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetLoadingOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio58724 activity;

    ResetLoadingOnCancelListener(Audio58724 activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dlgInterface) {
        activity.trackInfoShown = false;
    }
}
