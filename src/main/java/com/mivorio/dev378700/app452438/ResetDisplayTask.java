/*
 * Runnable that shows dialog 2 with only the item's title and description. It removes dialog 3,
 * resets the track info, blanks artist, album, year and stream status, applies the fields and
 * marks track info as showing.
 */
package com.mivorio.dev378700.app452438;

final class ResetDisplayTask
  implements Runnable
{
  ResetDisplayTask(Audio58721 audio58721, AudioItem item)
  {
    audio = audio58721;
    this.item = item;
  }

  @Override
  public final void run()
  {
      audio.removeDialog(3);
      audio.clearTrackInfo();
      audio.prepareTrackInfo();
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoArtist = "";
      audio.trackInfoAlbum = "";
      audio.trackInfoYear = "";
      audio.trackInfoShoutcast = "";
      audio.trackInfoDescription = item.getDescription();
      audio.applyTrackInfo();
      audio.showingTrackInfo = true;
      audio.showDialog(2);
  }
  final Audio58721 audio;
  final AudioItem item;
}
