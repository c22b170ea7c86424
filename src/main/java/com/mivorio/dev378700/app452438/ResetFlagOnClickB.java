package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * A listener that clears the dialogPending flag when the dialog is dismissed.
 */
final class ResetFlagOnClickB implements DialogInterface.OnClickListener {
    final Audio58733 audio;

    ResetFlagOnClickB(Audio58733 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.dialogPending = false;
    }

}
