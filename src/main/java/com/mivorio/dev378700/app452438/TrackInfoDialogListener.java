/*
 * Receives TrackInfo loaded for one AudioItem and copies its artist, album and year into
 * Audio58713's track-info fields. It removes dialog 3 first and opens dialog 2 last.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoDialogListener implements MetadataListener {

    final Audio58713 audio;
    final AudioItem item;


    TrackInfoDialogListener(final Audio58713 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final TrackInfo info) {
        this.audio.removeDialog(3);
        this.audio.taskRunning();
        // The title always comes from the item, not from the tags.
        this.audio.trackInfoTitle = this.item.getTitle();
        // A null result blanks all three tag fields rather than leaving values from an earlier
        // track.
        if (info != null) {
            this.audio.trackInfoArtist = info.getArtist();
            this.audio.trackInfoAlbum = info.getAlbum();
            this.audio.trackInfoYear = info.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.messageScrolled();
        this.audio.showingTrackInfo = true;
        this.audio.resetDialogTimer();
        this.audio.showDialog(2);
    }
}
