/*
 * Handles loaded track info for Audio58723: it removes dialog 3, re-enables the dialog buttons and
 * fills the track info fields, then shows dialog 2. Unlike the Audio58722 listener, it leaves the
 * scroll offset and task fields untouched. It also calls setTrackInfoButtonsState and access$5100
 * before showing the dialog.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoLoadedCallback implements MetadataListener {
    final Audio58723 activity;
    final AudioItem item;

    TrackInfoLoadedCallback(Audio58723 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.enableDialogButtons();
        activity.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, so the dialog shows empty fields rather
        // than values from a previous item.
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
        activity.setTrackInfoButtonsState();
        activity.showingTrackInfo = true;
        Audio58723.access$5100(activity);
        activity.showDialog(2);
    }
}
