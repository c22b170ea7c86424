package com.mivorio.dev378700.app452438;

/**
 * Fills the track-info fields from file tags and opens the info dialog.
 */
final class TrackInfoMetadataListener implements MetadataListener {
    final Audio58716 activity;
    final AudioItem item;
    
    TrackInfoMetadataListener(Audio58716 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    public final void onMetadataLoaded(TrackInfo info) {
        activity.removeDialog(3);
        Audio58716.access$4400(activity);
        activity.trackInfoTitle = item.getTitle();
        
        // A null result clears the tag fields, so values from an earlier item do not show.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        
        // Tag metadata has no stream statistics, so that section is always blank.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        
        Audio58716.access$4800(activity);
        
        // The flag is set before showDialog so the dialog counts as showing.
        activity.showingTrackInfo = true;
        Audio58716.access$5100(activity);
        activity.showDialog(2);
    }
}
