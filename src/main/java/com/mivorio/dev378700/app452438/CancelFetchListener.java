/*
 * When the dialog this listens to is cancelled, interrupts the running fetch task, resets fetch
 * and metadata state and removes dialog 3; with no fetch task, cancelling changes nothing here.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * CancelFetchListener - Cancel fetch on dialog cancel.
 */
final class CancelFetchListener implements DialogInterface.OnCancelListener {
    final Audio58738 audio;

    CancelFetchListener(Audio58738 parent) {
        audio = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.fetchTask != null) {
            audio.fetchTask.cancel(true);
            Audio58738.resetFetch(audio);
            Audio58738.resetMetadata(audio);
            audio.removeDialog(3);
        }
    }
}
