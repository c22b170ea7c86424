/*
 * Clicking the dialog button clears detailDialogShown, as the cancel listener does, so both ways
 * of closing the dialog leave the flag false.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58728OkListener implements DialogInterface.OnClickListener {
	final Audio58728 activity;

	Audio58728OkListener(Audio58728 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		this.activity.detailDialogShown = false;
	}
}
