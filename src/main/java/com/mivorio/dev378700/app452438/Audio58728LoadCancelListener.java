/*
 * On cancel, if an infoTask exists, cancels it with cancel(true), ends the request, clears the
 * task and removes dialog 3. With no infoTask it does nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class Audio58728LoadCancelListener implements DialogInterface.OnCancelListener {
	final Audio58728 activity;

	Audio58728LoadCancelListener(Audio58728 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.activity.infoTask != null) {
			this.activity.infoTask.cancel(true);
			this.activity.endInfoRequest();
			this.activity.clearInfoTask();
			this.activity.removeDialog(3);
		}
	}
}
