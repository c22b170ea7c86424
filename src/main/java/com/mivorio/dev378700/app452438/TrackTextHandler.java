/*
 * Receives track info for an AudioItem, fills the Audio58721 track-info fields and then shows
 * dialog 2. Title and description come from the item, and artist, album and year come from the
 * TrackInfo, while the stream status text is blanked.
 */
package com.mivorio.dev378700.app452438;

final class TrackTextHandler
  implements MetadataListener
{
  TrackTextHandler(Audio58721 audio58721, AudioItem item)
  {
      audio = audio58721;
      this.item = item;
  }

  @Override
  public final void onMetadataLoaded(TrackInfo paramTrackInfo)
  {
    audio.removeDialog(3);
    audio.clearTrackInfo();
    audio.trackInfoTitle = item.getTitle();
    // A null TrackInfo blanks artist, album and year instead of failing.
    if (paramTrackInfo != null)
    {
      audio.trackInfoArtist = paramTrackInfo.getArtist();
      audio.trackInfoAlbum = paramTrackInfo.getAlbum();
      audio.trackInfoYear = paramTrackInfo.getYear();
    }
    else
    {
      audio.trackInfoArtist = "";
      audio.trackInfoAlbum = "";
      audio.trackInfoYear = "";
    }
    audio.trackInfoShoutcast = "";
    audio.trackInfoDescription = item.getDescription();
    audio.applyTrackInfo();
    audio.showingTrackInfo = true;
    audio.prepareTrackInfo();
    audio.showDialog(2);
  }
  final Audio58721 audio;
  final AudioItem item;
}
