/*
 * Receives loaded track metadata for an item. It removes dialog 3, clears the info task and
 * pending item, fills the track-info fields and opens dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class LoadCallback
    implements MetadataListener
{

    final Audio58740 activity;
    final AudioItem item;

    LoadCallback(Audio58740 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        activity.infoTask = null;
        activity.trackInfoTitle = item.getTitle();
        // A null trackinfo leaves artist, album and year as empty strings. In both branches the
        // title and description come from the item, and the stream text is cleared.
        if(trackinfo != null)
        {
            activity.trackInfoArtist = trackinfo.getArtist();
            activity.trackInfoAlbum = trackinfo.getAlbum();
            activity.trackInfoYear = trackinfo.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.pendingInfoItem = null;
        activity.showDialog(2);
    }
}
