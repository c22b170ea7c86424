/*
 * Clears showingTrackInfo when the dialog is cancelled, so the activity no longer treats the track
 * info as showing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio58722 activity;

    ClearFlagOnCancelListener(Audio58722 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
