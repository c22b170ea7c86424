/*
 * Clears showingTrackInfo on a click of any dialog button, ignoring which one, just like the
 * cancel listener does.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class DialogClickDismissListener implements DialogInterface.OnClickListener {
    final Audio58722 activity;

    DialogClickDismissListener(Audio58722 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
