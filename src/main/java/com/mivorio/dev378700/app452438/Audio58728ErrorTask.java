/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class Audio58728ErrorTask implements Runnable {
	final Audio58728 activity;

	Audio58728ErrorTask(Audio58728 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
