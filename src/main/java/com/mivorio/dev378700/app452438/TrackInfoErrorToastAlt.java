/*
 * Dismisses dialog 3 on AudioActivityAlt and shows a long toast with the unable_to_get_track_info
 * string.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class TrackInfoErrorToastAlt implements Runnable {
	final AudioActivityAlt audio;
	
	TrackInfoErrorToastAlt(AudioActivityAlt a) { 
		audio = a; 
	} 	
	
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();		
	}		
}
