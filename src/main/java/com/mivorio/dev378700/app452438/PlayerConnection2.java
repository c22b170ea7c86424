/*
 * Connects the activity to the audio service, then lets Audio58741's static helpers refresh state
 * and restore the paused state when the service reports Paused. The playlists are aligned next. An
 * empty service receives the activity's playlist; when needsUpdate is true, the activity adopts
 * the service's copy and points the adapter at it. In both cases the service reloads and plays the
 * index from getCurrentIndex; otherwise the service's playlist stays. refreshUi runs on every
 * connection, playlist or not.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerConnection2
    implements ServiceConnection
{

    final Audio58741 activity;

    PlayerConnection2(Audio58741 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio58741.refreshState();
        if(activity.audioService.getPlayState() == PlaybackState.Paused)
        {
            Audio58741.restorePausedState(activity);
        }
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reload();
                AudioService service = activity.audioService;
                service.playIndex(Audio58741.getCurrentIndex());
            } else
            if(activity.playlist.needsUpdate(playlist))
            {
                activity.playlist = playlist;
                activity.audioService.reload();
                AudioService service = activity.audioService;
                service.playIndex(Audio58741.getCurrentIndex());
                Audio58741.getCurrentIndex();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                {
                    playlistadapter.setPlaylist(playlist);
                }
            }
            Audio58741.getCurrentIndex();
            if(activity.firstLoad)
            {
                Audio58741.onFirstLoad(activity);
                Audio58741.showFirstLoadStatus(activity);
            }
        }
        Audio58741.refreshUi(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only serviceBound is cleared; the audioService reference is kept.
        activity.serviceBound = false;
    }
}
