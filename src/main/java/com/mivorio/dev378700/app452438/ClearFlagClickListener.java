/*
 * Any button click on the dialog clears the screen's dialogOpen flag; the dialog and the button
 * index are ignored.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * ClearFlagClickListener - Clear dialog flag on click.
 */
final class ClearFlagClickListener implements DialogInterface.OnClickListener {
    final Audio58738 audio;

    ClearFlagClickListener(Audio58738 parent) {
        audio = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.dialogOpen = false;
    }
}
