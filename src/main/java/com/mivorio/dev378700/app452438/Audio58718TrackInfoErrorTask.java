/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched. The info
 * fields and the info task are left untouched.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class Audio58718TrackInfoErrorTask implements Runnable {
	final Audio58718 audio;

	Audio58718TrackInfoErrorTask(final Audio58718 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Toast.makeText(this.audio, R.string.unable_to_get_track_info, 1).show();
	}
}
