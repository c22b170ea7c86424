/*
 * Fills the Audio58717 activity's track-info fields from tag data loaded for one item and shows
 * dialog 2. Before that it removes dialog 3 and clears the pending item.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoMetadataListener implements MetadataListener {
    final Audio58717 activity;
    final AudioItem item;
    
    TrackInfoMetadataListener(Audio58717 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    public final void onMetadataLoaded(TrackInfo info) {
        activity.removeDialog(3);
        activity.pendingTrackInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        
        // A null TrackInfo leaves artist, album and year empty instead of keeping the previous
        // item's values; the title and description always come from the item.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        
        // Tag-based entries have no stream summary, so the stream text is blanked.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        
        activity.trackInfoScrollY = 0;
        
        activity.showingTrackInfo = true;
        activity.trackInfoTask = null;
        activity.showDialog(2);
    }
}
