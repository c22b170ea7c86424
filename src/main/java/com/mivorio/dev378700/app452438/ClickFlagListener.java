/*
 * Dialog click listener that clears showingTrackInfo on its Audio58714 for any button, ignoring
 * the button index and the dialog.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ClickFlagListener
implements android.content.DialogInterface.OnClickListener
{
    final Audio58714 audio;

    ClickFlagListener(Audio58714 audio58714)
    {
        super();
        audio = audio58714;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
