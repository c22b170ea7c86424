/*
 * Handles a stream metadata result for one item: closes dialog 3, resets metadata state, builds
 * the title and a multi-line stream text, clears artist, album and genre, applies item state and
 * opens dialog 2. Null or empty metadata falls back to the plain item title with no stream text.
 */
package com.mivorio.dev378700.app452438;

/**
 * MetadataCallback3 - Callback for stream metadata.
 */
final class MetadataCallback3 implements MetadataListener2 {
    final Audio58739 audio;
    final AudioItem item;

    MetadataCallback3(Audio58739 parent, AudioItem audioItem) {
        audio = parent;
        item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metaObj) {
        audio.removeDialog(3);
        Audio58739.resetMetadata(audio);
        StreamMetadata meta = metaObj;

        if (meta != null && meta != StreamMetadata.empty()) {
            String nl = System.getProperty("line.separator");
            // With a song title the display title is item title, blank line, song; with a "\n"
            // separator, "Radio X" and "Song" give "Radio X\n\nSong".
            if (meta.getSongTitle().length() > 0) {
                StringBuilder titleBuilder = new StringBuilder();
                titleBuilder.append(item.getTitle())
                        .append(nl).append(nl)
                        .append(meta.getSongTitle());
                audio.itemTitle = titleBuilder.toString();
            } else {
                audio.itemTitle = item.getTitle();
            }

            StringBuilder infoSb = new StringBuilder();
            // Any nonzero status reads as online; the other lines give current and unique
            // listeners, peak, maximum and bitrate, one per line.
            infoSb.append(meta.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline))
                    .append(nl)
                    .append(audio.getString(R.string.metadata_current_listeners,
                            meta.getCurrentListeners(), meta.getUniqueListeners()))
                    .append(nl)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                            meta.getPeakListeners()))
                    .append(nl)
                    .append(audio.getString(R.string.metadata_max_listeners,
                            meta.getMaxListeners()))
                    .append(nl)
                    .append(audio.getString(R.string.metadata_bitrate, meta.getBitrate()));
            audio.streamInfo = infoSb.toString();
        } else {
            audio.itemTitle = item.getTitle();
            audio.streamInfo = "";
        }
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.itemDescription = item.getDescription();
        Audio58739.applyItemState(audio);
        // Flag and fetch state are settled before showDialog(2), so the dialog opens with these
        // fields filled.
        audio.dialogOpen = true;
        Audio58739.resetFetch(audio);
        audio.showDialog(2);
    }
}
