/*
 * Connects the Audio58738 activity to the player service. On connect it stores the service,
 * refreshes the controls and settles which playlist both sides use. If the service already holds a
 * non-empty playlist from the same source, the activity and its adapter switch to the service's
 * instance. If the service holds none or an empty one, it is given the activity's playlist. A
 * pending resume then triggers two activity helpers.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio58738PlayerServiceConnection
implements ServiceConnection
{

    final Audio58738 activity;

    Audio58738PlayerServiceConnection(Audio58738 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException.
        activity.service = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.refreshControls();
        Audio58738.access$3900();
        if(activity.service.getPlaybackState() == PlaybackState.Paused)
            Audio58738.access$6400(activity);
        if(activity.playlist != null && activity.service != null)
        {
            Playlist servicePlaylist = activity.service.getPlaylist();
            // A non-empty service playlist from another source is left in place, and the activity
            // keeps its own.
            if(servicePlaylist != null && servicePlaylist.size() != 0)
            {
                // adopt the playlist the service is already playing
                if(activity.playlist.isSameSourceAs(servicePlaylist))
                {
                    // After this assignment the activity and the service refer to the same
                    // Playlist object.
                    activity.playlist = servicePlaylist;
                    activity.service.refreshPlaylist();
                    activity.service.applyPlaybackMode(Audio58738.access$4600());
                    Audio58738.access$4600();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(servicePlaylist);
                }
            } else
            {
                // A missing or empty service playlist is replaced by the activity's, then
                // refreshed and given the playback mode.
                activity.service.setPlaylist(activity.playlist);
                activity.service.refreshPlaylist();
                activity.service.applyPlaybackMode(Audio58738.access$4600());
            }
            Audio58738.access$4600();
            if(activity.resumePending)
            {
                Audio58738.access$7200(activity);
                Audio58738.access$7300(activity);
            }
        }
        Audio58738.access$6700(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only serviceBound is cleared here; the service field keeps its last value.
        activity.serviceBound = false;
    }
}
