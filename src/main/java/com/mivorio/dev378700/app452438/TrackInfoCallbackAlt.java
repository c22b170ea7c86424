/*
 * Completes a track info fetch by closing dialog 3 and resetting metadata, filling title and
 * description from the item and artist, album and genre from the info, all three empty when the
 * info is null. Stream text is cleared before item state is applied, dialogOpen set, fetch reset
 * and dialog 2 shown.
 */
package com.mivorio.dev378700.app452438;

/**
 * TrackInfoCallbackAlt - Callback for track info fetch.
 */
final class TrackInfoCallbackAlt implements MetadataListener {
    final Audio58739 audio;
    final AudioItem item;

    TrackInfoCallbackAlt(Audio58739 parent, AudioItem audioItem) {
        audio = parent;
        item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        audio.removeDialog(3);
        Audio58739.resetMetadata(audio);

        audio.itemTitle = item.getTitle();
        if (info != null) {
            audio.infoArtist = info.getArtist();
            audio.infoAlbum = info.getAlbum();
            audio.infoGenre = info.getGenre();
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
        }
        audio.streamInfo = "";
        audio.itemDescription = item.getDescription();
        Audio58739.applyItemState(audio);
        audio.dialogOpen = true;
        Audio58739.resetFetch(audio);
        audio.showDialog(2);
    }
}
