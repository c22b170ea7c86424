/*
 * Handles loaded stream metadata for an AudioItem on AudioActivityAlt2 and shows dialog 2 after
 * removing dialog 3. Missing or empty metadata leaves only the item title and an empty stream
 * section. Otherwise the title gains the now-playing line after a blank line. A status text is
 * assembled from the online flag, current and unique listeners, peak and maximum listeners and
 * bitrate.
 */
package com.mivorio.dev378700.app452438;

final class MetadataLoadedCallbackAlt implements MetadataListener2 {
	final AudioActivityAlt2 audio;
	final AudioItem item;
	
	MetadataLoadedCallbackAlt(AudioActivityAlt2 a, AudioItem i) { 
		audio = a; 
		item = i;
	} 		
	
	public final void onMetadataLoaded(StreamMetadata metadata) {
		audio.removeDialog(3);
		AudioActivityAlt2.clearTrackInfo(audio);
		
		// The emptiness test uses ==, so a different metadata object that happens to hold no data
		// still takes the else branch.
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
			
			// The online string is used for any non-zero status, and the offline string for
			// exactly 0.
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
		
		// The track title, author and URL are always cleared here, and the item description is
		// copied in before the display is rebuilt.
		audio.trackTitle = "";
		audio.trackAuthor = "";
		audio.trackUrl = "";
		audio.itemDescription = item.getDescription();
		
		AudioActivityAlt2.populateTrackInfo(audio);
		audio.infoShown = true;
		AudioActivityAlt2.updateInfoDisplay(audio);
		audio.showDialog(2);
	}
}
