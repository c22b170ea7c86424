/*
 * Receives stream metadata for one item of an Audio58717 activity, fills the activity's track-info
 * fields and shows dialog 2. It first removes dialog 3 and clears the pending item. With metadata
 * present, it appends the song title and builds a listener and bitrate summary; otherwise only the
 * item title is used.
 */
package com.mivorio.dev378700.app452438;

final class PlaylistTrackInfoCallback implements MetadataListener2 {
	final Audio58717 activity;
	final AudioItem item;
	
	PlaylistTrackInfoCallback(Audio58717 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	public final void onStreamMetadataLoaded(StreamMetadata metadata) {
		activity.removeDialog(3);
		activity.pendingTrackInfoItem = null;
		
		// Null and the StreamMetadata.empty() value both mean no metadata; the second test
		// compares references.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String lineSep = System.getProperty("line.separator");
			
			// Two line separators leave a blank line between the item title and the song title; an
			// empty song title keeps just the item title.
			if (metadata.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + lineSep + lineSep + metadata.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			
			// Any nonzero status shows the online text, and zero shows offline.
			String status = (metadata.getStatus() != 0) ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline); 
			
			activity.trackInfoShoutcast = status + lineSep +
					activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + lineSep +
					activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + lineSep +
					activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + lineSep +
					activity.getString(R.string.metadata_bitrate, metadata.getBitrate());
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		
		// A stream entry carries no artist, album or year, so these are blanked rather than left
		// over from an earlier item.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		// The scroll position resets so the dialog opens at the top.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(2);
	}
}
