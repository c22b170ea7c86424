/*
 * Shows an item's details on an Audio58720 without waiting for metadata. It removes dialog 3,
 * clears the pending item and task, takes the title and description from the item, and blanks the
 * other fields. It then resets the scroll offset to 0, sets showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev378700.app452438;

final class ShowTrackDetailsTask2
implements Runnable
{
    final Audio58720 audio;
    final AudioItem item;

    ShowTrackDetailsTask2(Audio58720 audio58720, AudioItem audioitem)
    {
        super();
        audio = audio58720;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        audio.trackInfoItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
