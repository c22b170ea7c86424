package com.mivorio.dev378700.app452438;

final class ShowTrackDetailsTask2
implements Runnable
{
    final Audio58715 audio;
    final AudioItem item;

    ShowTrackDetailsTask2(Audio58715 audio58715, AudioItem audioitem)
    {
        super();
        audio = audio58715;
        item = audioitem;
    }

    /**
     * Shows track info from the item alone. All metadata fields are blanked first, so nothing from
     * the previous track is kept.
     */
    @Override
    public final void run()
    {
        // Closes the loading dialog (id 3) before opening the info dialog (id 2).
        audio.removeDialog(3);
        audio.hideTrackInfo();
        audio.resetTrackInfo();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.prepareTrackInfo();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
