/*
 * Completes a track info request for Audio58722: it removes dialog 3, drops the task and pending
 * item references, fills the track info fields and shows dialog 2. Artist, album and year come
 * from the result, or are blank when it is null.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoLoadedListener implements MetadataListener {
    final Audio58722 activity;
    final AudioItem item;

    TrackInfoLoadedListener(Audio58722 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.trackTask = null;
        activity.trackInfoTitle = item.getTitle();
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Each newly loaded item starts at the top; this is the offset that ScrollToPositionTask2
        // scrolls to.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.pendingTrackItem = null;
        activity.showDialog(2);
    }
}
