/*
 * When its dialog is cancelled, clears the activity's detailDialogShown flag, which the OK
 * listener also clears on a click.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58728CancelListener implements DialogInterface.OnCancelListener {
	final Audio58728 activity;

	Audio58728CancelListener(Audio58728 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.detailDialogShown = false;
	}
}
