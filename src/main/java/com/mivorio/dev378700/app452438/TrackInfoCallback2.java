/*
 * Fills Audio58724's track info from loaded track metadata and shows dialog 2. A null result
 * leaves artist, album and genre blank, while title and description always come from the item.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoCallback2 implements MetadataListener {
    final AudioItem item;
    final Audio58724 activity;

    TrackInfoCallback2(Audio58724 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onMetadataLoaded(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.clearTrackInfoTask();

        activity.infoTitle = item.getTitle();
        if (trackInfo != null) {
            activity.infoArtist = trackInfo.getArtist();
            activity.infoAlbum = trackInfo.getAlbum();
            activity.infoGenre = trackInfo.getGenre();
        } else {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        // Stream status is always blanked, because this path carries no stream data and a previous
        // stream lookup may have set it.
        activity.infoStreamStatus = "";

        activity.infoDescription = item.getDescription();
        activity.updateTrackInfoDialog();

        //Track info shown
        activity.trackInfoShown = true;
        // The request is ended only after trackInfoShown is set, the same order as the stream
        // metadata callback.
        activity.endTrackInfoRequest();
        activity.showDialog(2);
    }
}
