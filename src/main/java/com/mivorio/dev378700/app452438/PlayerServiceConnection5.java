/*
 * Connects Audio58737 to the player service. On connect it stores the service, refreshes the
 * controls and settles the playlist. A non-empty service playlist from the same source replaces
 * the activity's playlist and the adapter's. A missing or empty service playlist is replaced by
 * the activity's own. When a resume is pending, two activity helpers run afterwards.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection5
implements ServiceConnection
{

    final Audio58737 activity;

    PlayerServiceConnection5(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // Casting assumes a ServiceBinder wrapping an AudioService; another binder type throws
        // ClassCastException.
        activity.service = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.refreshControls();
        Audio58737.access$3900();
        if(activity.service.getPlaybackState() == PlaybackState.Paused)
            Audio58737.access$6400(activity);
        if(activity.playlist != null && activity.service != null)
        {
            Playlist servicePlaylist = activity.service.getPlaylist();
            // A non-empty service playlist from a different source is kept by the service, and the
            // activity keeps its own.
            if(servicePlaylist != null && servicePlaylist.size() != 0)
            {
                // adopt the playlist the service is already playing
                if(activity.playlist.isSameSourceAs(servicePlaylist))
                {
                    // From here the activity and the service share one Playlist reference.
                    activity.playlist = servicePlaylist;
                    activity.service.refreshPlaylist();
                    activity.service.applyPlaybackMode(Audio58737.access$4600());
                    Audio58737.access$4600();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(servicePlaylist);
                }
            } else
            {
                // The service gets the activity's playlist, then a refresh and the playback mode.
                activity.service.setPlaylist(activity.playlist);
                activity.service.refreshPlaylist();
                activity.service.applyPlaybackMode(Audio58737.access$4600());
            }
            Audio58737.access$4600();
            if(activity.resumePending)
            {
                Audio58737.access$7200(activity);
                Audio58737.access$7300(activity);
            }
        }
        Audio58737.access$6700(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Just serviceBound is cleared; the service reference stays as it was.
        activity.serviceBound = false;
    }
}
