package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * A listener that cancels the metadata task if the progress dialog is cancelled.
 */
final class CancelTaskOnCancelB implements DialogInterface.OnCancelListener {
    final Audio58733 audio;

   CancelTaskOnCancelB(Audio58733  audio) {
        this.audio = audio;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        // A null task means no lookup is running; the task is cancelled with interruption before
        // its reference is cleared.
        if (audio.metadataTask != null) {
            audio.metadataTask.cancel(true);
            Audio58733.stopMetadataTask(audio);
            Audio58733.resetTrackInfo(audio);
            audio.removeDialog(3);
        }
    }

}
