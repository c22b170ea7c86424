/*
 * Shows dialog 2 for an item without any fetched metadata. It closes dialog 3, resets and stops
 * the metadata lookup, and fills the info fields with only the item's URL and description. It sets
 * dialogPending before showing the dialog.
 */
package com.mivorio.dev378700.app452438;

/**
 * A Runnable that updates the metadata dialog to show track info.
 */
final class ShowTrackInfoRunnable implements Runnable {

    final Audio58733 audio;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio58733 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio58733.resetTrackInfo(audio);
        Audio58733.stopMetadataTask(audio);
        audio.infoText = item.getUrl();
        audio.infoTitle = "";
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.streamInfo = "";
        audio.itemDescription = item.getDescription();
        Audio58733.refreshMetadataText(audio);
        audio.dialogPending = true;
        audio.showDialog(2);
    }
}
