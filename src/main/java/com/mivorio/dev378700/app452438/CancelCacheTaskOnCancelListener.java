/*
 * When its dialog is cancelled, cancels AudioActivity's running cache task with interruption,
 * refreshes the info display, clears track info and removes dialog 3. Nothing happens if cacheTask
 * is null.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelCacheTaskOnCancelListener implements DialogInterface.OnCancelListener {
	final AudioActivity audio;
	
	CancelCacheTaskOnCancelListener(AudioActivity a) { 
		audio = a; 
	} 	
	
	public final void onCancel(DialogInterface dialog) {
		if (audio.cacheTask != null) {
			audio.cacheTask.cancel(true);
			AudioActivity.updateInfoDisplay(audio);
			AudioActivity.clearTrackInfo(audio);
			audio.removeDialog(3);
		}
	}
}
