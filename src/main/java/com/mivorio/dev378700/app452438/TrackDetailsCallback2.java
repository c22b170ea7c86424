/*
 * Handles metadata arriving for an item on an Audio58720. It removes dialog 3, takes the title and
 * description from the item, and takes artist, album and year from the TrackInfo, using "" for
 * each when it is null. It clears the stream status, resets the scroll offset to 0, clears the
 * pending item and task, and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class TrackDetailsCallback2
implements MetadataListener
{
    final Audio58720 audio;
    final AudioItem item;

    TrackDetailsCallback2(Audio58720 audio58720, AudioItem audioitem)
    {
        super();
        audio = audio58720;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        audio.trackInfoItem = null;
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
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        // A null TrackInfo is not treated as a failure; the dialog still opens, with artist, album
        // and year empty.
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
