/*
 * Takes stream metadata for an item of Audio58723, removes dialog 3, fills the activity's track
 * info fields and shows dialog 2. With no metadata, or the shared empty instance, only the item
 * title is used and the stream text is blank. Otherwise the stream title is appended and a
 * multi-line status text is built. Artist, album and year are blank on both paths.
 */
package com.mivorio.dev378700.app452438;

final class MetadataLoadedListener implements MetadataListener2 {
    final Audio58723 activity;
    final AudioItem item;

    MetadataLoadedListener(Audio58723 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metadata) {
        activity.removeDialog(3);
        activity.enableDialogButtons();
        // The check is by reference against StreamMetadata.empty(), so only that returned instance
        // counts as empty.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else {
            String separator = System.getProperty("line.separator");
            // The doubled separator leaves a blank line between the two titles: "Radio" and "Song"
            // become "Radio", an empty line, then "Song".
            if (metadata.getStreamTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getStreamTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // Builds five lines: online or offline from a non-zero status, then current with
            // unique listeners, peak listeners, max listeners and bitrate.
            activity.trackInfoShoutcast = activity.getString(metadata.getStatus() != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + separator + activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + separator + activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + separator + activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + separator + activity.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        activity.setTrackInfoButtonsState();
        activity.showingTrackInfo = true;
        Audio58723.access$5100(activity);
        activity.showDialog(2);
    }
}
