/*
 * When the attached dialog is cancelled during an info lookup, it interrupts the task, cancels its
 * timeout, clears the task reference and removes dialog 3. With no task running it does nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58718LookupCancelListener implements DialogInterface.OnCancelListener {
	final Audio58718 audio;

	Audio58718LookupCancelListener(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		if (this.audio.infoTask != null) {
			this.audio.infoTask.cancel(true);
			this.audio.cancelInfoTimeout();
			this.audio.clearInfoTask();
			this.audio.removeDialog(3);
		}
	}
}
