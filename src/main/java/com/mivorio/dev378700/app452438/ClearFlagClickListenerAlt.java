/*
 * A click on any dialog button clears the screen's dialogOpen flag, whichever button was pressed.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

/**
 * ClearFlagClickListenerAlt - Clear dialog flag on click.
 */
final class ClearFlagClickListenerAlt implements DialogInterface.OnClickListener {
    final Audio58739 audio;

    ClearFlagClickListenerAlt(Audio58739 parent) {
        audio = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.dialogOpen = false;
    }
}
