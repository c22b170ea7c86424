/*
 * Shows dialog 2 for an item with only its URL and description. It first closes dialog 3, resets
 * the info fields and stops the metadata task. Title, artist, album and stream info are set to
 * empty strings, and dialogPending is set before the dialog opens.
 */
package com.mivorio.dev378700.app452438;

/**
 * A Runnable that updates the metadata dialog to show track info.
 */
final class TrackInfoUpdater implements Runnable {
    final Audio58732 audio;
    final AudioItem item;

    TrackInfoUpdater(Audio58732 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio58732.resetTrackInfo(audio);
        Audio58732.stopMetadataTask(audio);
        audio.infoText = item.getUrl();
        audio.infoTitle = "";
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.streamInfo = "";
        audio.itemDescription = item.getDescription();
        Audio58732.refreshMetadataText(audio);
        audio.dialogPending = true;
        audio.showDialog(2);
    }
}
