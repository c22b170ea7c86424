/*
 * Fills the info fields from the item alone, leaving artist, album, genre and stream text empty,
 * after closing dialog 3 and resetting metadata and fetch state, then sets dialogOpen and shows
 * dialog 2.
 */
package com.mivorio.dev378700.app452438;

/**
 * PlaybackStarter - Shows the info dialog without fetched metadata.
 */
final class PlaybackStarter implements Runnable {
    final Audio58738 audio;
    final AudioItem item;

    PlaybackStarter(Audio58738 parent, AudioItem audioItem) {
        audio = parent;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio58738.resetMetadata(audio);
        Audio58738.resetFetch(audio);

        audio.itemTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.streamInfo = "";
        audio.itemDescription = item.getDescription();
        Audio58738.applyItemState(audio);
        audio.dialogOpen = true;
        audio.showDialog(2);
    }
}
