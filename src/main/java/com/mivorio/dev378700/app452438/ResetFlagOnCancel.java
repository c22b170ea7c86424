package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * A listener that clears the dialogPending flag when the dialog is cancelled.
 */
final class ResetFlagOnCancel implements DialogInterface.OnCancelListener {
    final Audio58732 audio;

    ResetFlagOnCancel(Audio58732 audio) {
        this.audio = audio;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.dialogPending = false;
    }
}
