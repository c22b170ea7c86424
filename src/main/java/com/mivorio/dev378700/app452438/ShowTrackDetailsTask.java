/*
 * Shows the track-info dialog of an Audio58714 for an item using only its title and description.
 * It removes dialog 3, hides and resets earlier info, blanks artist, album, year and stream
 * status, prepares the info and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class ShowTrackDetailsTask
implements Runnable
{
    final Audio58714 audio;
    final AudioItem item;

    ShowTrackDetailsTask(Audio58714 audio58714, AudioItem audioitem)
    {
        super();
        audio = audio58714;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        audio.hideTrackInfo();
        // Here the reset runs before the new field values are written. TrackDetailsCallback resets
        // only after preparing them.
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
