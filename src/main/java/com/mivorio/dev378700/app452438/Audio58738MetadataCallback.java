/*
 * Receives stream metadata for an item and fills the activity's dialog fields from it before
 * showing dialog 2. With metadata, the title is the item title, followed by the song title after a
 * blank line when one exists. The message has five lines from string resources: online or offline
 * status, current and unique listeners, peak listeners, max listeners and bitrate. The track
 * title, author and URL are cleared and the description is taken from the item.
 */
package com.mivorio.dev378700.app452438;

final class Audio58738MetadataCallback
implements MetadataListener2
{

    final Audio58738 activity;
    final AudioItem item;

    Audio58738MetadataCallback(Audio58738 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metadata)
    {
        // Dialog 3 is removed before the new content is built.
        activity.removeDialog(3);
        Audio58738.access$4400(activity);
        // Both null and the shared StreamMetadata.empty() instance, compared by identity, fall
        // back to the item title and an empty message.
        if(metadata != null && metadata != StreamMetadata.empty())
        {
            String s = System.getProperty("line.separator");
            // Example: item "Radio X" with song "Tune" gives "Radio X", a blank line, then "Tune";
            // an empty song title gives just "Radio X".
            if(metadata.getSongTitle().length() > 0)
                activity.dialogTitle = item.getTitle() + s + s + metadata.getSongTitle();
            else
                activity.dialogTitle = item.getTitle();
            // A status of 0 selects the offline string and any other value selects the online one.
            activity.dialogMessage = (new StringBuilder()).append(metadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())
            })).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(metadata.getPeakListeners())
            })).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(metadata.getMaxListeners())
            })).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(metadata.getBitrate())
            })).toString();
        } else
        {
            activity.dialogTitle = item.getTitle();
            activity.dialogMessage = "";
        }
        activity.trackTitle = "";
        activity.trackAuthor = "";
        activity.trackUrl = "";
        activity.trackDescription = item.getDescription();
        Audio58738.access$4800(activity);
        // All dialog fields are assigned before showDialog(2) is called.
        activity.dialogShowing = true;
        Audio58738.access$5100(activity);
        activity.showDialog(2);
    }
}
