/*
 * Receives stream metadata for an item, fills the Audio58720's track-info fields from it, removes
 * dialog 3 and shows dialog 2. Without usable metadata only the item's title is used. Otherwise
 * the song title is appended to the title, and a multi-line status text is built from the listener
 * counts and bitrate. Artist, album and year are always blanked, and the pending item and task
 * references are cleared.
 */
package com.mivorio.dev378700.app452438;

final class MetadataCallback
implements MetadataListener2
{
    final Audio58720 audio;
    final AudioItem item;

    MetadataCallback(Audio58720 audio58720, AudioItem audioitem)
    {
        super();
        audio = audio58720;
        item = audioitem;
    }

    @Override
    public final void onStreamMetadataLoaded(StreamMetadata streammetadata)
    {
        audio.removeDialog(3);
        audio.trackInfoItem = null;
        // The comparison with == is by reference, so a metadata object that is merely empty, but
        // is not the object empty() returns, goes to the else branch.
        if(streammetadata == null || streammetadata == StreamMetadata.empty())
        {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        } else
        {
            // Lines are joined with the platform line separator. For an item titled "Radio"
            // playing song "Tune", the title becomes "Radio", two separators, then "Tune".
            String s = System.getProperty("line.separator");
            if(streammetadata.getSongTitle().length() > 0)
            {
                audio.trackInfoTitle = item.getTitle() + s + s + streammetadata.getSongTitle();
            } else
            {
                audio.trackInfoTitle = item.getTitle();
            }
            // A status of 0 selects the offline string and any other value the online one. Each
            // following line formats one or two listener or bitrate integers into its resource
            // string.
            audio.trackInfoShoutcast = (streammetadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline)) + s + audio.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
            }) + s + audio.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streammetadata.getPeakListeners())
            }) + s + audio.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streammetadata.getMaxListeners())
            }) + s + audio.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streammetadata.getBitrate())
            });
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        // Resetting the stored scroll offset to 0 makes the details open at the top rather than at
        // the previous position.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
