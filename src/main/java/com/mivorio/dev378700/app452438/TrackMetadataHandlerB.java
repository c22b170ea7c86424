/*
 * Applies a track metadata result to the activity and opens dialog 2 to show it. Dialog 3 is
 * removed first and earlier info reset. The URL and description always come from the item, while
 * title, artist and album come from the result or become empty strings when it is null. Stream
 * info is always cleared.
 */
package com.mivorio.dev378700.app452438;

/**
 * This class shows the results of loading track metadata.
 */
final class TrackMetadataHandlerB implements MetadataListener {

    final Audio58733 audio;
    final AudioItem item;

    TrackMetadataHandlerB(Audio58733 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo metadata) {
        audio.removeDialog(3);
        Audio58733.resetTrackInfo(audio);
        audio.infoText = item.getUrl();
        if (metadata != null) {
            audio.infoTitle = metadata.getTitle();
            audio.infoArtist = metadata.getArtist();
            audio.infoAlbum = metadata.getAlbum();
        } else {
            audio.infoTitle = "";
            audio.infoArtist = "";
            audio.infoAlbum = "";
        }
        audio.streamInfo = "";
        audio.itemDescription = item.getDescription();
        Audio58733.refreshMetadataText(audio);
        // Marked pending and the metadata task stopped only after all fields are filled, right
        // before showDialog.
        audio.dialogPending = true;
        Audio58733.stopMetadataTask(audio);
        audio.showDialog(2);
    }
}
