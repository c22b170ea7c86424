/*
 * Handles the activity's binding to the audio service. It stores the service, refreshes the seek
 * bar and starts the pause timer when the service is already paused. It then aligns the two
 * playlists: an empty service takes the activity's playlist, a matching service's copy replaces
 * the activity's, and a different non-empty playlist stays in the service untouched. The list view
 * is built once, on the first connection that has a playlist.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerConnection
    implements ServiceConnection
{

    final Audio58740 activity;

    PlayerConnection(Audio58740 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        if(activity.audioService.getState() == PlaybackState.Paused)
        {
            activity.startPauseTimer();
        }
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // An empty service takes over this playlist.
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                // After either hand-over the service is reset and given the static autoPlay
                // setting.
                activity.audioService.reset();
                activity.audioService.setAutoPlay(Audio58740.autoPlay);
            } else
            if(activity.playlist.isSamePlaylist(playlist))
            {
                // When the service holds the same playlist, the service's copy wins and the adapter
                // is pointed at it so both show the same list.
                activity.playlist = playlist;
                activity.audioService.reset();
                activity.audioService.setAutoPlay(Audio58740.autoPlay);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                {
                    playlistadapter.setPlaylist(playlist);
                }
            }
            if(activity.firstLoad)
            {
                activity.updateList(activity.getListView());
                // Clearing firstLoad keeps later reconnections from rebuilding the list.
                activity.firstLoad = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the bound flag drops here; audioService keeps its last reference.
        activity.serviceBound = false;
    }
}
