/*
 * Resets Audio58724's trackInfoShown flag on a dialog button click; the button index is ignored,
 * so every button has this effect.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetLoadingOnClickListener implements DialogInterface.OnClickListener {
    final Audio58724 activity;

    ResetLoadingOnClickListener(Audio58724 activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dlgInterface, int i) {
        activity.trackInfoShown = false;
    }
}
