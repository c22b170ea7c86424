/*
 * Receives TrackInfo for an AudioItem and fills AudioActivity's info fields. The item title and
 * description are always set. The track title, author and URL come from info when it is not null
 * and are empty strings otherwise, and the stream section is left blank. It then sets infoShown,
 * refreshes the display and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoLoadedCallback2 implements MetadataListener {
	final AudioActivity audio;
	final AudioItem item;
	
	TrackInfoLoadedCallback2(AudioActivity a, AudioItem i) { 
		audio = a; 
		item = i;
	} 
	
	public final void onMetadataLoaded(TrackInfo info) {
		audio.removeDialog(3);
		AudioActivity.clearTrackInfo(audio);
		
		audio.itemInfo = item.getTitle();

		if (info != null) {
			audio.trackTitle = info.getTitle();
			audio.trackAuthor = info.getAuthor();
			audio.trackUrl = info.getUrl();
		}
		else {
			audio.trackTitle = "";
			audio.trackAuthor = "";
			audio.trackUrl = "";
		}
		
		audio.streamInfo = "";
		audio.itemDescription = item.getDescription();
		
		AudioActivity.populateTrackInfo(audio);
		audio.infoShown = true;
		AudioActivity.updateInfoDisplay(audio);
		audio.showDialog(2);
	}
}
