/*
 * Shows AudioActivity's info dialog using only the item's title and description. It removes dialog
 * 3, then clears and refreshes the info display. Next it sets the track and stream fields to empty
 * strings, repopulates the track info, sets infoShown and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoEmptyTask implements Runnable {
	final AudioActivity audio;
	final AudioItem item;
	
	TrackInfoEmptyTask(AudioActivity a, AudioItem i) { 
		audio = a; 
		item = i;
	} 		
	
	public final void run() {
		audio.removeDialog(3);
		
		AudioActivity.clearTrackInfo(audio);
		AudioActivity.updateInfoDisplay(audio);
		
		audio.itemInfo = item.getTitle();
		audio.trackTitle = "";
		audio.trackAuthor = "";
		audio.trackUrl = "";
		audio.streamInfo = "";
		audio.itemDescription = item.getDescription();
		AudioActivity.populateTrackInfo(audio);
		audio.infoShown = true;
		audio.showDialog(2);
	}		
}
