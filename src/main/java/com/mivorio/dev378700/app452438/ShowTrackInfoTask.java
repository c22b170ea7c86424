/*
 * Shows Audio58723's track info dialog from the item's title and description alone. Artist, album,
 * genre and stream status are blanked after dialog 3 is removed and the request state is cleared.
 */
package com.mivorio.dev378700.app452438;

final class ShowTrackInfoTask implements Runnable {
    final AudioItem item;
    final Audio58723 activity;

    ShowTrackInfoTask(Audio58723 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        activity.removeDialog(3);
        activity.clearTrackInfoTask();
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
