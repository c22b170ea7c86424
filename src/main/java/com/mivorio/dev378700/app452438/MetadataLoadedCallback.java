/*
 * Receives stream metadata for one AudioItem and fills AudioActivityAlt's info fields, then shows
 * dialog 2. Null or empty metadata gives just the item title and a blank stream section. Otherwise
 * the now-playing text is appended below the title after a blank line. A status block is also
 * built from the online flag, listener counts and bitrate, one value per line.
 */
package com.mivorio.dev378700.app452438;

final class MetadataLoadedCallback implements MetadataListener2 {
	final AudioActivityAlt audio;
	final AudioItem item;
	
	MetadataLoadedCallback(AudioActivityAlt a, AudioItem i) { 
		audio = a; 
		item = i;
	} 		
	
	public final void onMetadataLoaded(StreamMetadata metadata) {
		audio.removeDialog(3);
		AudioActivityAlt.clearTrackInfo(audio);
		
		// The comparison is by reference, so only the very object empty() returns counts as empty.
		if (metadata == null || metadata == StreamMetadata.empty()) {
			audio.itemInfo = item.getTitle();
			audio.streamInfo = "";
		}
		else {
			String newline = System.getProperty("line.separator");
			if (metadata.getNowPlaying().length() > 0) {
				audio.itemInfo = item.getTitle() + newline + newline + metadata.getNowPlaying();
			}
			else {
				audio.itemInfo = item.getTitle();
			}
			
			StringBuilder sw = new StringBuilder();
			
			// Any non-zero online status counts as online; 0 selects the offline string.
			if (metadata.getOnlineStatus() != 0) {
				sw.append(audio.getString(R.string.metadata_status_online));
			}
			else {
				sw.append(audio.getString(R.string.metadata_status_offline));
			}
			
			sw.append(newline).
				append(audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())).
				append(newline).
				append(audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).
				append(newline).
				append(audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).
				append(newline).
				append(audio.getString(R.string.metadata_bitrate, metadata.getBitrate()));
			
			audio.streamInfo = sw.toString();
		}
		
		// Track fields are blanked on both paths before populateTrackInfo reads the activity's
		// fields.
		audio.trackTitle = "";
		audio.trackAuthor = "";
		audio.trackUrl = "";
		audio.itemDescription = item.getDescription();
		
		AudioActivityAlt.populateTrackInfo(audio);
		audio.infoShown = true;
		AudioActivityAlt.updateInfoDisplay(audio);
		audio.showDialog(2);
	}
}
