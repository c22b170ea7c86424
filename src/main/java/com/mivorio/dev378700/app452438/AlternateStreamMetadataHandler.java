/*
 * Receives stream metadata for one AudioItem, fills the Audio58722 track-info fields and then
 * shows dialog 2. With usable metadata, the song title is added below the item title and a
 * multi-line status text lists online state, listeners, peak, maximum and bitrate. Without it,
 * only the item title is used and the status text is empty. Artist, album and year are blanked in
 * both cases, and the saved scroll offset goes back to the top.
 */
package com.mivorio.dev378700.app452438;

final class AlternateStreamMetadataHandler
  implements MetadataListener2
{
  AlternateStreamMetadataHandler(Audio58722 audio58722, AudioItem item)
  {
      audio = audio58722;
      this.item = item;
  }

  @Override
  public final void onStreamMetadataLoaded(StreamMetadata metadata)
  {
    // Dialog 3 is removed and the finished task cleared before any field is set.
    audio.removeDialog(3);
    audio.trackTask = null;
    // The empty instance is compared by reference, so metadata counts as empty only when it is the
    // object that empty() returns.
    if ((metadata != null) && (metadata != StreamMetadata.empty()))
    {
      String lineSeparator = System.getProperty("line.separator");
      if (metadata.getSongTitle().length() > 0)
      {
        // Example: item title Radio and song Track X give Radio, a blank line, then Track X.
        audio.trackInfoTitle = (this.item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle());
      }
      else
      {
        audio.trackInfoTitle = item.getTitle();
      }
      StringBuilder status = new StringBuilder();
      int statusId;
      // Any nonzero status selects the online string; 0 selects the offline one.
      if (metadata.getStatus() != 0)
        statusId = R.string.metadata_status_online;
      else
          statusId = R.string.metadata_status_offline;
      status.append(audio.getString(statusId)).append(lineSeparator);
      status.append(audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(),
          metadata.getUniqueListeners())).append(lineSeparator);
      status.append(audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(lineSeparator);
      status.append(audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(lineSeparator);
      status.append(audio.getString(R.string.metadata_bitrate, metadata.getBitrate()));
      audio.trackInfoShoutcast = status.toString();
    }
    else
    {
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoShoutcast = "";
    }
    audio.trackInfoArtist = "";
    audio.trackInfoAlbum = "";
    audio.trackInfoYear = "";
    audio.trackInfoDescription = item.getDescription();
    audio.trackInfoScrollY = 0;
    audio.showingTrackInfo = true;
    audio.pendingTrackItem = null;
    audio.showDialog(2);
  }

  final Audio58722 audio;
  final AudioItem item;
}
