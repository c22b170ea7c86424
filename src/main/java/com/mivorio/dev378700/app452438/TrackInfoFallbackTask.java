/*
 * Opens the track info dialog using only the item's own title and description. It first removes
 * dialog 3 and clears the task and pending item. Artist, album, year and stream text are blanked
 * and the scroll offset is reset to the top, so dialog 2 never shows stale values.
 */
package com.mivorio.dev378700.app452438;

final class TrackInfoFallbackTask implements Runnable {
    final Audio58722 activity;
    final AudioItem item;

    TrackInfoFallbackTask(Audio58722 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.trackTask = null;
        activity.pendingTrackItem = null;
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
