/*
 * Clears Audio58718's infoDialogShowing flag on a click of any button in the attached dialog,
 * whichever button was pressed.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58718DialogClickListener implements DialogInterface.OnClickListener {
	final Audio58718 audio;

	Audio58718DialogClickListener(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		this.audio.infoDialogShowing = false;
	}
}
