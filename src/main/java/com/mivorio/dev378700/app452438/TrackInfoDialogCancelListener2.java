/*
 * Cancel listener for the Audio58717 track-info dialog; it clears showingTrackInfo so the activity
 * stops treating the dialog as shown.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class TrackInfoDialogCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio58717 activity;
    
    TrackInfoDialogCancelListener2(Audio58717 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }

}
