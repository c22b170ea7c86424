/*
 * Handles metadata arriving for an item on an Audio58714 and shows dialog 2 after removing dialog
 * 3. Artist, album and year come from the TrackInfo, or become "" when it is null. The title and
 * description always come from the item.
 */
package com.mivorio.dev378700.app452438;

final class TrackDetailsCallback
implements MetadataListener
{
    final Audio58714 audio;
    final AudioItem item;

    TrackDetailsCallback(Audio58714 audio58714, AudioItem audioitem)
    {
        super();
        audio = audio58714;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        audio.hideTrackInfo();
        audio.trackInfoTitle = item.getTitle();
        if(trackinfo != null)
        {
            audio.trackInfoArtist = trackinfo.getArtist();
            audio.trackInfoAlbum = trackinfo.getAlbum();
            audio.trackInfoYear = trackinfo.getYear();
        } else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.prepareTrackInfo();
        audio.showingTrackInfo = true;
        // resetTrackInfo runs here after the fields are filled and after prepareTrackInfo. In
        // ShowTrackDetailsTask it runs first. Moving the call changes which state it acts on.
        audio.resetTrackInfo();
        audio.showDialog(2);
    }
}
