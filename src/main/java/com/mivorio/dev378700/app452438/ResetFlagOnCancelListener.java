/*
 * Clears AudioActivity's infoShown flag when the dialog this listener is attached to is cancelled.
 */
package com.mivorio.dev378700.app452438;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener implements DialogInterface.OnCancelListener {
	final AudioActivity audio;
	
	ResetFlagOnCancelListener(AudioActivity a) { 
		audio = a; 
	} 	
	
	public final void onCancel(DialogInterface dialog)  {
		audio.infoShown = false;
	}
}
