package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * A listener that cancels the metadata task if the progress dialog is cancelled.
 */
final class CancelTaskOnCancel2 implements DialogInterface.OnCancelListener {
    final Audio58732 audio;

    CancelTaskOnCancel2(Audio58732 audio) {
        this.audio = audio;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        // A null task means nothing is running, so the dialog is left alone; the task is cancelled
        // with interruption before its reference is cleared.
        if (audio.metadataTask != null) {
            audio.metadataTask.cancel(true);
            Audio58732.stopMetadataTask(audio);
            Audio58732.resetTrackInfo(audio);
            audio.removeDialog(3);
        }
    }

}
