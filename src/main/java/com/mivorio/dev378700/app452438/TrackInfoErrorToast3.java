/*
 * Removes dialog 3 from AudioActivity and shows a long toast with the unable_to_get_track_info
 * message.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class TrackInfoErrorToast3 implements Runnable {
	final AudioActivity audio;
	
	TrackInfoErrorToast3(AudioActivity a) { 
		audio = a; 
	} 	
	
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();		
	}		
}
