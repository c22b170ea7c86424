/*
 * On dialog cancel, stops AudioActivityAlt's cache task with interruption, updates the info
 * display, clears track info and removes dialog 3. If no cache task exists, it does nothing.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class CancelCacheTaskOnCancelListenerAlt implements DialogInterface.OnCancelListener {
	final AudioActivityAlt audio;
	
	CancelCacheTaskOnCancelListenerAlt(AudioActivityAlt a) { 
		audio = a; 
	} 	
	
	public final void onCancel(DialogInterface dialog) {
		if (audio.cacheTask != null) {
			audio.cacheTask.cancel(true);
			AudioActivityAlt.updateInfoDisplay(audio);
			AudioActivityAlt.clearTrackInfo(audio);
			audio.removeDialog(3);
		}
	}
}
