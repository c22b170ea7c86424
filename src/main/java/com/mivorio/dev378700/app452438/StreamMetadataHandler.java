/*
 * Receives stream metadata for an AudioItem, fills the Audio58721 track-info fields and then shows
 * dialog 2. With metadata other than the empty instance, the song title goes two line breaks below
 * the item title. A status text is then built with online state, current and unique listeners,
 * peak, maximum and bitrate, each on its own line. Without metadata, only the item title and an
 * empty status are used. Artist, album and year are blanked in both cases.
 */
package com.mivorio.dev378700.app452438;

final class StreamMetadataHandler
  implements MetadataListener2
{
  StreamMetadataHandler(Audio58721 audio58721, AudioItem item)
  {
    audio = audio58721;
    this.item = item;
  }

  @Override
  public final void onMetadataReceived(StreamMetadata metadata)
  {
    // The old dialog is removed and the fields are reset before any new value is written.
    audio.removeDialog(3);
    audio.clearTrackInfo();
    if ((metadata != null) && (metadata != StreamMetadata.empty())) {
      // Every break uses the platform line separator; for example, title Radio and song Song A
      // give Radio, an empty line, then Song A.
      String str = System.getProperty("line.separator");
      if (metadata.getSongTitle().length() > 0) {
        audio.trackInfoTitle = (item.getTitle() + str + str + metadata.getSongTitle());
      } else {
        audio.trackInfoTitle = item.getTitle();
      }
      StringBuilder localStringBuilder2 = new StringBuilder();
      Audio58721 localAudio1 = audio;
      int i;
      // Any nonzero status counts as online; 0 selects the offline string.
      if (metadata.getStatus() != 0)
        i = R.string.metadata_status_online;
      else
        i = R.string.metadata_status_offline;
      StringBuilder localStringBuilder3 = localStringBuilder2.append(localAudio1.getString(i)).append(str);
      Audio58721 localAudio2 = audio;
      // Each resource string is formatted with boxed Integer arguments; the current-listeners line
      // takes two, current listeners and then unique listeners.
      Object[] arrayOfObject1 = new Object[2];
      arrayOfObject1[0] = Integer.valueOf(metadata.getCurrentListeners());
      arrayOfObject1[1] = Integer.valueOf(metadata.getUniqueListeners());
      StringBuilder localStringBuilder4 = localStringBuilder3.append(localAudio2.getString(R.string.metadata_current_listeners, arrayOfObject1)).append(str);
      Audio58721 localAudio3 = audio;
      Object[] arrayOfObject2 = new Object[1];
      arrayOfObject2[0] = Integer.valueOf(metadata.getPeakListeners());
      StringBuilder localStringBuilder5 = localStringBuilder4.append(localAudio3.getString(R.string.metadata_peak_listeners, arrayOfObject2)).append(str);
      Audio58721 localAudio4 = audio;
      Object[] arrayOfObject3 = new Object[1];
      Integer localInteger = Integer.valueOf(metadata.getMaxListeners());
      arrayOfObject3[0] = localInteger;
      StringBuilder localStringBuilder6 = localStringBuilder5.append(localAudio4.getString(R.string.metadata_max_listeners, arrayOfObject3)).append(str);
      Audio58721 localAudio5 = audio;
      Object[] arrayOfObject4 = new Object[1];
      arrayOfObject4[0] = Integer.valueOf(metadata.getBitrate());
      // The bitrate line ends the text with no trailing separator.
      StringBuilder localStringBuilder7 = localStringBuilder6.append(localAudio5.getString(R.string.metadata_bitrate, arrayOfObject4));
      String str2 = localStringBuilder7.toString();
      audio.trackInfoShoutcast = str2;
    } else {
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoShoutcast = "";
    }
    audio.trackInfoArtist = "";
    audio.trackInfoAlbum = "";
    audio.trackInfoYear = "";
    audio.trackInfoDescription = item.getDescription();
    // All fields are set before applyTrackInfo runs, and showDialog comes last.
    audio.applyTrackInfo();
    audio.showingTrackInfo = true;
    audio.prepareTrackInfo();
    audio.showDialog(2);
  }

  final Audio58721 audio;
  final AudioItem item;
}
