/*
 * Any button press on the dialog, whatever which is, clears showingTrackInfo, the same effect as a
 * cancel through DialogCancelListener.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final Audio58713 audio;

    DialogClickListener(final Audio58713 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.audio.showingTrackInfo = false;
    }
}
