/*
 * Receives stream metadata for one item and fills the activity's track info fields, then shows
 * dialog 2. With null or empty metadata, only the item's title and description are used. Otherwise
 * the song title is added to the title, and a multi-line status block is built from online status,
 * listener counts and bitrate.
 */
package com.mivorio.dev378700.app452438;

final class MetadataTrackInfoCallback implements MetadataListener2 {
    final AudioItem item;
    final Audio58724 activity;

    MetadataTrackInfoCallback(Audio58724 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onStreamMetadata(StreamMetadata metaData) {
        activity.removeDialog(3);
        activity.clearTrackInfoTask();

        // The empty check compares by reference with StreamMetadata.empty(), so only that exact
        // instance counts as empty.
        if (metaData == null || metaData == StreamMetadata.empty()) {
            activity.infoTitle = item.getTitle();
            activity.infoStreamStatus = "";
        } else {
            String newLine = System.getProperty("line.separator");
            // Example: item title "Radio" and song "Tune" give "Radio", two line separators, then
            // "Tune". An empty song title leaves just "Radio".
            if (metaData.getSongTitle().length() > 0) {
                activity.infoTitle = item.getTitle() + newLine + newLine + metaData.getSongTitle();
            } else {
                activity.infoTitle = item.getTitle();
            }
            String current = activity.getString(R.string.metadata_status_offline);
            // Any non-zero status counts as online.
            if (metaData.getStatus() != 0) {
                current = activity.getString(R.string.metadata_status_online);
            }
            String currentListeners = activity.getString(R.string.metadata_current_listeners, metaData.getCurrentListeners(), metaData.getUniqueListeners());
            String peakListeners = activity.getString(R.string.metadata_peak_listeners, metaData.getPeakListeners());
            String maxListeners = activity.getString(R.string.metadata_max_listeners, metaData.getMaxListeners());
            String bitrate = activity.getString(R.string.metadata_bitrate, metaData.getBitrate());
            activity.infoStreamStatus = current + newLine + currentListeners + newLine + peakListeners + newLine + maxListeners + newLine + bitrate;
        }

        // Stream metadata carries no artist, album or genre, so these are blanked to drop values
        // left from an earlier lookup.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";

        activity.infoDescription = item.getDescription();
        // The dialog content is refreshed before trackInfoShown is set and before the request is
        // ended and dialog 2 is shown.
        activity.updateTrackInfoDialog();

        //Track info shown
        activity.trackInfoShown = true;
        activity.endTrackInfoRequest();
        activity.showDialog(2);
    }
}
