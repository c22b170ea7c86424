/*
 * Turns a stream metadata result into the activity's info fields and opens dialog 2. A real result
 * gives the URL plus any stream description, and a status block with one line each for online
 * state, listeners, peak, maximum and bitrate. A null or empty result leaves only the URL. Title,
 * artist and album are always blanked.
 */
package com.mivorio.dev378700.app452438;

/**
 * This class shows the results of loading stream metadata.
 */
final class StreamMetadataHandler2 implements MetadataListener2 {
    final Audio58733 audio;
    final AudioItem item;

    StreamMetadataHandler2(Audio58733 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metadata) {
        audio.removeDialog(3);
        Audio58733.resetTrackInfo(audio);
        // The comparison is by reference, so only the exact StreamMetadata.empty() instance counts
        // as empty.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            if (metadata.getStreamDescription().length() > 0) {
                // Two separators leave a blank line between URL and description; an empty
                // description is left out entirely.
                audio.infoText = item.getUrl() + newline + newline + metadata.getStreamDescription();
            } else {
                audio.infoText = item.getUrl();
            }
            StringBuilder sb = new StringBuilder();
            // Any nonzero online status reads as online; zero reads as offline.
            sb.append(metadata.getOnlineStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())));

            audio.streamInfo = sb.toString();
        } else {
            audio.infoText = item.getUrl();
            audio.streamInfo = "";
        }
        audio.infoTitle = "";
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.itemDescription = item.getDescription();
        Audio58733.refreshMetadataText(audio);
        audio.dialogPending = true;
        // The lookup is stopped only after every field is filled, right before the dialog opens.
        Audio58733.stopMetadataTask(audio);
        audio.showDialog(2);
    }

}
