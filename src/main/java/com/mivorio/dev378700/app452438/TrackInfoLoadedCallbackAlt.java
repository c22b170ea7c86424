/*
 * Handles loaded TrackInfo on AudioActivityAlt after removing dialog 3. The item title and
 * description always fill the item fields. The track title, author and URL are copied from info or
 * set to empty strings when info is null, and streamInfo is cleared. The info is then populated,
 * infoShown is set, the display is refreshed and dialog 2 is shown.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoLoadedCallbackAlt implements MetadataListener {
	final AudioActivityAlt audio;
	final AudioItem item;
	
	TrackInfoLoadedCallbackAlt(AudioActivityAlt a, AudioItem i) { 
		audio = a; 
		item = i;
	} 
	
	public final void onMetadataLoaded(TrackInfo info) {
		audio.removeDialog(3);
		AudioActivityAlt.clearTrackInfo(audio);
		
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
		
		AudioActivityAlt.populateTrackInfo(audio);
		audio.infoShown = true;
		AudioActivityAlt.updateInfoDisplay(audio);
		audio.showDialog(2);
	}
}
