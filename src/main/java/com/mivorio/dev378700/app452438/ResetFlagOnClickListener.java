/*
 * Sets AudioActivity's infoShown flag back to false when any button of the attached dialog is
 * clicked.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
	final AudioActivity audio;
	
	ResetFlagOnClickListener(AudioActivity a) { 
		audio = a; 
	} 			
	
	public final void onClick(DialogInterface dialog, int which) {
		audio.infoShown = false;
	}
}
