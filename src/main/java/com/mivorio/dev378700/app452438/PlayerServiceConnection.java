/*
 * Connects an Audio58715 to the player service and reconciles playlists between them. On connect
 * it stores the service, updates the seek bar and playback state, and resumes the activity if the
 * service is paused. It then adopts the service's non-empty playlist when the two differ, or gives
 * an empty or missing service playlist the activity's one. When needsListRefresh is set it
 * restores the list and track info, and it ends with finishServiceConnect. Disconnect only clears
 * serviceBound.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection
implements ServiceConnection
{
    final Audio58715 audio;

    PlayerServiceConnection(Audio58715 audio58715)
    {
        super();
        audio = audio58715;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The cast assumes the binder is a ServiceBinder.
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio58715.updatePlaybackState();
        if(audio.audioService.getPlaybackState() == PlaybackState.Paused)
        {
            audio.resumeFromPause();
        }
        // The whole playlist reconciliation is skipped when the activity has no playlist.
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if(servicePlaylist != null && servicePlaylist.size() != 0)
            {
                // When differsFrom reports a difference, the service's playlist replaces the
                // activity's, and the list adapter is pointed at it.
                if(audio.playlist.differsFrom(servicePlaylist))
                {
                    audio.playlist = servicePlaylist;
                    audio.audioService.updatePlaylist();
                    AudioService service = audio.audioService;
                    service.setPlaylistMode(Audio58715.getPlaylistMode());
                    Audio58715.getPlaylistMode();
                    AudioListAdapter listAdapter = (AudioListAdapter)audio.getListAdapter();
                    if(listAdapter != null)
                    {
                        listAdapter.setPlaylist(audio.playlist);
                    }
                }
            } else
            {
                // The activity's playlist is pushed to the service, followed by updatePlaylist and
                // the current playlist mode.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.updatePlaylist();
                AudioService service = audio.audioService;
                service.setPlaylistMode(Audio58715.getPlaylistMode());
            }
            Audio58715.getPlaylistMode();
            if(audio.needsListRefresh)
            {
                audio.restorePlaylist();
                audio.restoreTrackInfo();
            }
        }
        audio.finishServiceConnect();
    }


    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceBound = false;
    }
}
