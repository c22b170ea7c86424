/*
 * Shows the Audio58717 track-info dialog for an item using only the item's own title and
 * description, with artist, album, year and stream text blanked. It first removes dialog 3 and
 * clears the pending item and task. It also resets the scroll to the top.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoShowRunnable implements Runnable {
    final Audio58717 activity;
    final AudioItem item;

    TrackInfoShowRunnable(Audio58717 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    public final void run() {
        activity.removeDialog(3);
        activity.pendingTrackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

}
