/*
 * Forwards user-made seek bar changes to AudioActivityAlt's audio service and shows the new time
 * in the position label. The seek runs only when canSeek allows it, while the label updates either
 * way. Programmatic changes and a missing service are ignored.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarProgressListenerAlt implements SeekBar.OnSeekBarChangeListener {
	final AudioActivityAlt audio;
	
	SeekBarProgressListenerAlt(AudioActivityAlt a) { 
		audio = a; 
	} 	
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && audio.audioService != null) {
			if (audio.canSeek()) {
				audio.audioService.seekTo(progress);
			}
			AudioActivityAlt.setPositionLabel(audio, AudioActivityAlt.formatTime(progress));
		}
	}
	
	public final void onStartTrackingTouch(SeekBar seekBar) { }
	
	public final void onStopTrackingTouch(SeekBar seekBar) { }					
}
