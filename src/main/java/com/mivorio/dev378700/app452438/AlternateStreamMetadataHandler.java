package com.mivorio.dev378700.app452438;

/**
 * Same as StreamMetadataHandler, but for the Audio58722 screen.
 */
final class AlternateStreamMetadataHandler
  implements MetadataListener2
{
  AlternateStreamMetadataHandler(Audio58722 audio58722, AudioItem item)
  {
      audio = audio58722;
      this.item = item;
  }

  @Override
  public final void onStreamMetadataLoaded(StreamMetadata paramStreamMetadata)
  {
    // Dialog 3 is removed and the finished task cleared before any field is set.
    audio.removeDialog(3);
    audio.trackTask = null;
    // A null result and the shared empty instance both show only the item title.
    if ((paramStreamMetadata != null) && (paramStreamMetadata != StreamMetadata.empty()))
    {
      String str = System.getProperty("line.separator");
      if (paramStreamMetadata.getSongTitle().length() > 0)
      {
        // Two separators put a blank line between the item title and the song title.
        audio.trackInfoTitle = (this.item.getTitle() + str + str + paramStreamMetadata.getSongTitle());
      }
      else
      {
        audio.trackInfoTitle = item.getTitle();
      }
      StringBuilder localStringBuilder2 = new StringBuilder();
      Audio58722 localAudio1 = audio;
      int k;
      // Any nonzero status counts as online.
      if (paramStreamMetadata.getStatus() != 0)
        k = R.string.metadata_status_online;
      else
          k = R.string.metadata_status_offline;
      StringBuilder localStringBuilder3 = localStringBuilder2.append(localAudio1.getString(k)).append(str);
      Audio58722 localAudio2 = audio;
      Object[] arrayOfObject1 = new Object[2];
      int i = paramStreamMetadata.getCurrentListeners();
      Integer localInteger1 = Integer.valueOf(i);
      arrayOfObject1[0] = localInteger1;
      int j = paramStreamMetadata.getUniqueListeners();
      Integer localInteger2 = Integer.valueOf(j);
      arrayOfObject1[1] = localInteger2;
      // Current listeners come first, then unique listeners.
      StringBuilder localStringBuilder4 = localStringBuilder3.append(localAudio2.getString(R.string.metadata_current_listeners, arrayOfObject1)).append(str);
      Audio58722 localAudio3 = audio;
      Object[] arrayOfObject2 = new Object[1];
      Integer localInteger3 = Integer.valueOf(paramStreamMetadata.getPeakListeners());
      arrayOfObject2[0] = localInteger3;
      StringBuilder localStringBuilder5 = localStringBuilder4.append(localAudio3.getString(R.string.metadata_peak_listeners, arrayOfObject2)).append(str);
      Audio58722 localAudio4 = audio;
      Object[] arrayOfObject3 = new Object[1];
      Integer localInteger4 = Integer.valueOf(paramStreamMetadata.getMaxListeners());
      arrayOfObject3[0] = localInteger4;
      StringBuilder localStringBuilder6 = localStringBuilder5.append(localAudio4.getString(R.string.metadata_max_listeners, arrayOfObject3)).append(str);
      Audio58722 localAudio5 = audio;
      Object[] arrayOfObject4 = new Object[1];
      Integer localInteger5 = Integer.valueOf(paramStreamMetadata.getBitrate());
      arrayOfObject4[0] = localInteger5;
      // The bitrate line ends the block with no trailing separator.
      StringBuilder localStringBuilder7 = localStringBuilder6.append(localAudio5.getString(R.string.metadata_bitrate, arrayOfObject4));
      String str2 = localStringBuilder7.toString();
      audio.trackInfoShoutcast = str2;
    }
    else
    {
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoShoutcast = "";
    }
    // Stream metadata never gives artist, album or year.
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
