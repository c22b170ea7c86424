package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * A listener that clears the dialogPending flag when the dialog is dismissed.
 */
final class ResetFlagOnClick implements DialogInterface.OnClickListener {
    final Audio58732 audio;

    ResetFlagOnClick(Audio58732 audio) {
        this.audio = audio;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.dialogPending = false;
    }

}
