/*
 * Closes dialog 3 and resets metadata and fetch state, then fills the title and description from
 * the item with artist, album, genre and stream text empty, applies item state, sets dialogOpen
 * and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

/**
 * PlaybackStarterAlt - Shows the info dialog without fetched metadata.
 */
final class PlaybackStarterAlt implements Runnable {
    final Audio58739 audio;
    final AudioItem item;

    PlaybackStarterAlt(Audio58739 parent, AudioItem audioItem) {
        audio = parent;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio58739.resetMetadata(audio);
        Audio58739.resetFetch(audio);

        audio.itemTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.streamInfo = "";
        audio.itemDescription = item.getDescription();
        Audio58739.applyItemState(audio);
        audio.dialogOpen = true;
        audio.showDialog(2);
    }
}
