/*
 * Builds the detail text for a stream once its metadata arrives: the item title, extended with the
 * current song when one is known, plus a block of status lines. Artist, album and genre are always
 * emptied. It then updates the details, marks the dialog shown, ends the info request and shows
 * dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class Audio58729StreamMetadataCallback implements MetadataListener2 {
	final Audio58729 activity;
	final AudioItem item;

	Audio58729StreamMetadataCallback(Audio58729 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStreamMetadata(StreamMetadata metadata) {
		this.activity.removeDialog(3);
		this.activity.clearInfoTask();
		// Null, or the StreamMetadata.empty() instance compared by reference, leaves only the item
		// title and a blank stream info.
		if ((metadata == null) || (metadata == StreamMetadata.empty())) {
			this.activity.detailTitle = this.item.getTitle();
			this.activity.detailStreamInfo = "";
		} else {
			String separator = System.getProperty("line.separator");
			// Example: item "Radio" with song "Song" gives "Radio", a blank line, then "Song".
			if (metadata.getSongTitle().length() > 0)
				this.activity.detailTitle = (this.item.getTitle() + separator + separator + metadata
						.getSongTitle());
			else {
				this.activity.detailTitle = this.item.getTitle();
			}
			// A nonzero status reads as online. The lines are status, current and unique
			// listeners, peak, maximum and bitrate, joined by the platform line separator.
			this.activity.detailStreamInfo = (((metadata.getStatus() != 0) ? this.activity
					.getString(R.string.metadata_status_online) : this.activity
					.getString(R.string.metadata_status_offline))
					+ separator
					+ this.activity.getString(
							R.string.metadata_current_listeners,
							new Object[] { Integer.valueOf(metadata.getCurrentListeners()),
									Integer.valueOf(metadata.getUniqueListeners()) })
					+ separator
					+ this.activity.getString(R.string.metadata_peak_listeners,
							new Object[] { Integer.valueOf(metadata.getPeakListeners()) })
					+ separator
					+ this.activity.getString(R.string.metadata_max_listeners,
							new Object[] { Integer.valueOf(metadata.getMaxListeners()) })
					+ separator
					+ this.activity.getString(R.string.metadata_bitrate,
							new Object[] { Integer.valueOf(metadata.getBitrate()) }));
		}
		this.activity.detailArtist = "";
		this.activity.detailAlbum = "";
		this.activity.detailGenre = "";
		this.activity.detailDescription = this.item.getDescription();
		this.activity.updateDetails();
		this.activity.detailDialogShown = true;
		this.activity.endInfoRequest();
		this.activity.showDialog(2);
	}
}
