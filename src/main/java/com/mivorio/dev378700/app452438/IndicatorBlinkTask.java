/*
 * Toggles AudioActivityAlt's indicator on each run. It shows the view when indicatorVisible is set
 * and hides it otherwise, then flips the flag so the next run does the opposite. With no indicator
 * view, nothing changes.
 */
package com.mivorio.dev378700.app452438;

import android.view.View;

final class IndicatorBlinkTask implements Runnable {
	final AudioActivityAlt audio;
	
	IndicatorBlinkTask(AudioActivityAlt a) { 
		audio = a; 
	} 			
	
	public final void run() {
		if (audio.indicator != null) {
			if (audio.indicatorVisible) {
				audio.indicator.setVisibility(View.VISIBLE);
			}
			else {
				audio.indicator.setVisibility(View.INVISIBLE);
			}
			
			audio.indicatorVisible = !audio.indicatorVisible;
		}		
	}
	
	
}
