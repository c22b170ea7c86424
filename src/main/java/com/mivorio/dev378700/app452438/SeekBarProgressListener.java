/*
 * Turns user drags on AudioActivity's seek bar into seeks on the audio service and updates the
 * position label. Changes not made by the user are ignored. When canSeek is false the seek is
 * skipped, but the label still follows the thumb.
 */
package com.mivorio.dev378700.app452438;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	final AudioActivity audio;
	
	SeekBarProgressListener(AudioActivity a) { 
		audio = a; 
	} 	
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && audio.audioService != null) {
			if (audio.canSeek()) {
				audio.audioService.seekTo(progress);
			}
			AudioActivity.setPositionLabel(audio, AudioActivity.formatTime(progress));
		}
	}
	
	public final void onStartTrackingTouch(SeekBar seekBar) { }
	
	public final void onStopTrackingTouch(SeekBar seekBar) { }					
}
