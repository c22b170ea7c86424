/*
 * Shows Audio58724's track info dialog using only the item's title and description, blanking
 * artist, album, genre and stream status. It first removes dialog 3, drops the task and ends the
 * request.
 */
package com.mivorio.dev378700.app452438;

final class ShowTrackInfoFallbackTask implements Runnable {
    final AudioItem item;
    final Audio58724 activity;

    ShowTrackInfoFallbackTask(Audio58724 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        activity.removeDialog(3);
        activity.clearTrackInfoTask();
        // Here the request ends before the fields are filled, whereas the metadata callbacks end
        // it after setting trackInfoShown.
        activity.endTrackInfoRequest();

        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoStreamStatus = "";

        activity.infoDescription = item.getDescription();
        activity.updateTrackInfoDialog();

        //Track info shown
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}
