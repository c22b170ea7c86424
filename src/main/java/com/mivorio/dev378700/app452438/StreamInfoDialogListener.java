/*
 * Turns stream metadata for one AudioItem into Audio58713's track-info fields and opens dialog 2.
 * It first removes dialog 3 and calls taskRunning. It then builds the title and a status block,
 * blanks artist, album and year, and copies the item's description. Finally it sets
 * showingTrackInfo and resets the dialog timer before showing the dialog.
 */
package com.mivorio.dev378700.app452438;

final class StreamInfoDialogListener implements MetadataListener2 {

    final Audio58713 audio;
    final AudioItem item;

    StreamInfoDialogListener(final Audio58713 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(final StreamMetadata metadata) {
        this.audio.removeDialog(3);
        this.audio.taskRunning();
        // Null or the StreamMetadata.empty() instance, matched by identity, leaves just the item
        // title and an empty status block.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            this.audio.trackInfoTitle = this.item.getTitle();
            this.audio.trackInfoShoutcast = "";
        } else {
            final String cr = System.getProperty("line.separator");
            // A non-empty song title is added below the item title after a blank line, e.g.
            // "Radio" plus "Tune" gives "Radio", two separators, "Tune".
            if (metadata.getSongTitle().length() > 0) {
                this.audio.trackInfoTitle = this.item.getTitle() + cr + cr + metadata.getSongTitle();
            } else {
                this.audio.trackInfoTitle = this.item.getTitle();
            }
            // A nonzero stream status counts as online. The listener counts, peak, maximum and
            // bitrate follow, one per line.
            this.audio.trackInfoShoutcast =
                    ((metadata.getStreamStatus() != 0) ? this.audio.getString(R.string.metadata_status_online) :
                            this.audio.getString(R.string.metadata_status_offline)) +
                    cr +
                    this.audio.getString(R.string.metadata_current_listeners,
                                         metadata.getCurrentListeners(), metadata.getUniqueListeners()) +
                    cr +
                    this.audio.getString(R.string.metadata_peak_listeners,
                                         metadata.getPeakListeners()) +
                    cr +
                    this.audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) +
                    cr +
                    this.audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        // The description is taken from the item, not from the stream.
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.messageScrolled();
        this.audio.showingTrackInfo = true;
        this.audio.resetDialogTimer();
        this.audio.showDialog(2);
    }
}
