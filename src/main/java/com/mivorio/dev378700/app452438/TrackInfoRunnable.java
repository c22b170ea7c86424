/*
 * Shows the info dialog for an item without any metadata lookup. It removes dialog 3, calls
 * taskRunning and resets the timer. It then fills title and description from the item, blanks
 * artist, album, year and stream text, and opens dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoRunnable implements Runnable {

    final Audio58713 audio;
    final AudioItem item;


    TrackInfoRunnable(final Audio58713 audio, final AudioItem item){
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.taskRunning();
        this.audio.resetDialogTimer();
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.messageScrolled();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
