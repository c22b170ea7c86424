/*
 * Any button press on the Audio58717 track-info dialog clears showingTrackInfo; which is ignored,
 * so all buttons behave the same.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class TrackInfoDialogClickListener2 implements DialogInterface.OnClickListener {
    final Audio58717 activity;
    
    TrackInfoDialogClickListener2(Audio58717 activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
