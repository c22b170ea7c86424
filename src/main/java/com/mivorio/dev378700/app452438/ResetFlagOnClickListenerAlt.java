/*
 * Sets AudioActivityAlt's infoShown flag back to false whenever a button of the attached dialog is
 * clicked.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetFlagOnClickListenerAlt implements DialogInterface.OnClickListener {
	final AudioActivityAlt audio;
	
	ResetFlagOnClickListenerAlt(AudioActivityAlt a) { 
		audio = a; 
	} 			
	
	public final void onClick(DialogInterface dialog, int which) {
		audio.infoShown = false;
	}
}
