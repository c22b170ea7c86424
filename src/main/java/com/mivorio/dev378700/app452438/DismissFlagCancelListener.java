/*
 * Cancelling the dialog, for example with the back key, clears the screen's dialogOpen flag; the
 * dialog argument is ignored.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * DismissFlagCancelListener - Clear dialog flag on cancel.
 */
final class DismissFlagCancelListener implements DialogInterface.OnCancelListener {
    final Audio58738 audio;

    DismissFlagCancelListener(Audio58738 parent) {
        audio = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.dialogOpen = false;
    }
}
