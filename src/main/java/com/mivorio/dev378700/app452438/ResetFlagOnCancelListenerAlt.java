/*
 * Resets AudioActivityAlt's infoShown flag to false when the attached dialog is cancelled.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetFlagOnCancelListenerAlt implements DialogInterface.OnCancelListener {
	final AudioActivityAlt audio;
	
	ResetFlagOnCancelListenerAlt(AudioActivityAlt a) { 
		audio = a; 
	} 	
	
	public final void onCancel(DialogInterface dialog)  {
		audio.infoShown = false;
	}
}
