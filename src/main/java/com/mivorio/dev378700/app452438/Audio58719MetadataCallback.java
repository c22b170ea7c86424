/*
 * Fills Audio58719's info fields from stream metadata for one item and shows dialog 2. With real
 * metadata, the current song is appended to the title when one is present, and the stream stats
 * become a multi-line block built from string resources. Otherwise the title is the item's own and
 * the stats are blank.
 */
package com.mivorio.dev378700.app452438;

final class Audio58719MetadataCallback implements StreamMetadataListener {
	final Audio58719 audio;

	final AudioItem item;

	Audio58719MetadataCallback(final Audio58719 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadata(final StreamMetadata streamMetadata) {
		this.audio.removeDialog(3);
		this.audio.clearInfoTask();
		// The comparison with StreamMetadata.empty() is by reference, so only that exact instance
		// counts as empty.
		if (streamMetadata != null && streamMetadata != StreamMetadata.empty()) {
			final String property = System.getProperty("line.separator");
			if (streamMetadata.getSongTitle().length() > 0) {
				// For example, item title Radio X and song Tune give Radio X, two line separators,
				// then Tune.
				this.audio.infoTitle = this.item.getTitle() + property + property + streamMetadata.getSongTitle();
			}
			else {
				this.audio.infoTitle = this.item.getTitle();
			}
			final Audio58719 audio = this.audio;
			final StringBuilder sb = new StringBuilder();
			String string;
			// Any non-zero status counts as online.
			if (streamMetadata.getStatus() != 0) {
				string = this.audio.getString(R.string.metadata_status_online);
			}
			else {
				string = this.audio.getString(R.string.metadata_status_offline);
			}
			// The lines are status, current and unique listeners, peak, max and bitrate, each
			// separated by the platform line separator.
			audio.infoStreamStats = sb.append(string).append(property).append(this.audio.getString(R.string.metadata_current_listeners, new Object[] { streamMetadata.getCurrentListeners(), streamMetadata.getUniqueListeners() })).append(property).append(this.audio.getString(R.string.metadata_peak_listeners, new Object[] { streamMetadata.getPeakListeners() })).append(property).append(this.audio.getString(R.string.metadata_max_listeners, new Object[] { streamMetadata.getMaxListeners() })).append(property).append(this.audio.getString(R.string.metadata_bitrate, new Object[] { streamMetadata.getBitrate() })).toString();
		}
		else {
			this.audio.infoTitle = this.item.getTitle();
			this.audio.infoStreamStats = "";
		}
		// Artist, album and genre are always blank on this path.
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoGenre = "";
		this.audio.infoDescription = this.item.getDescription();
		this.audio.prepareDialog();
		this.audio.infoDialogShowing = true;
		this.audio.cancelInfoTimeout();
		this.audio.showDialog(2);
	}
}
