/*
 * Clears Audio58718's infoDialogShowing flag when the attached dialog is cancelled, for example by
 * the back key.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58718DialogCancelListener implements DialogInterface.OnCancelListener {
	final Audio58718 audio;

	Audio58718DialogCancelListener(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		this.audio.infoDialogShowing = false;
	}
}
