/*
 * Builds AudioActivityAlt's info dialog from the AudioItem alone. It removes dialog 3, clears and
 * refreshes the info display, and fills in the item title and description. The track and stream
 * fields are set to empty strings. It then repopulates, marks infoShown and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoEmptyTaskAlt implements Runnable {
	final AudioActivityAlt audio;
	final AudioItem item;
	
	TrackInfoEmptyTaskAlt(AudioActivityAlt a, AudioItem i) { 
		audio = a; 
		item = i;
	} 		
	
	public final void run() {
		audio.removeDialog(3);
		
		AudioActivityAlt.clearTrackInfo(audio);
		AudioActivityAlt.updateInfoDisplay(audio);
		
		audio.itemInfo = item.getTitle();
		audio.trackTitle = "";
		audio.trackAuthor = "";
		audio.trackUrl = "";
		audio.streamInfo = "";
		audio.itemDescription = item.getDescription();
		AudioActivityAlt.populateTrackInfo(audio);
		audio.infoShown = true;
		audio.showDialog(2);
	}		
}
