/*
 * Refreshes AudioActivityAlt's seek bar and position label from the audio service's position.
 * While the service is playing, it reposts audio.progressRunnable on the seek bar every 1000 ms,
 * so the updates stop repeating once playback halts. A position of -1 labels the bar 0:00. With no
 * seek bar, it asks the activity to refresh playback state instead.
 */
package com.mivorio.dev378700.app452438;

final class ProgressUpdateTask2 implements Runnable {
	final AudioActivityAlt audio;
	
	ProgressUpdateTask2(AudioActivityAlt a) { 
		audio = a; 
	} 			
	
	public final void run() {
		int position = -1;
		
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				position = audio.audioService.getPosition();
				
		    	// Update position value in seek bar
				if (position != -1) {
		    		audio.seekBar.setProgress(position);
		    		AudioActivityAlt.setPositionLabel(audio, AudioActivityAlt.formatTime(position));
		    	}
		    	else {
		    		audio.seekBar.setProgress(position);
		    		AudioActivityAlt.setPositionLabel(audio, "0:00");
		    	}
				
				if (audio.audioService.isPlaying()) {
					// Recur after a second
					audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
		    	}					
			}
			else {
				AudioActivityAlt.refreshPlaybackState();
			}
		}			
	}
}
