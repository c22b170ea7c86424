/*
 * Clears the screen's dialogOpen flag when the dialog is cancelled, such as by the back key; the
 * dialog itself is ignored.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * DismissFlagCancelListenerAlt - Clear dialog flag on cancel.
 */
final class DismissFlagCancelListenerAlt implements DialogInterface.OnCancelListener {
    final Audio58739 audio;

    DismissFlagCancelListenerAlt(Audio58739 parent) {
        audio = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.dialogOpen = false;
    }
}
