/*
 * When the attached dialog is cancelled, clears Audio58713's showingTrackInfo flag so the screen
 * stops treating it as shown.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio58713 audio;

    DialogCancelListener(final Audio58713 audio){
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
