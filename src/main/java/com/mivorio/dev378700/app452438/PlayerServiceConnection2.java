/*
 * Connects the Audio58721 activity to the playback service, then refreshes the seek bar and UI and
 * reconciles playlists. An equivalent non-empty service playlist replaces the activity's, and an
 * empty or missing one is filled from the activity's. In both cases the queue is refreshed and the
 * activity's selected index is passed on. A pending list refresh restores list and track state,
 * and syncControls runs at the end of every connect.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2
  implements ServiceConnection
{
  PlayerServiceConnection2(Audio58721 audio58721)
  {
    audio = audio58721;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    audio.audioService = ((AudioService) ((ServiceBinder)paramIBinder).getService());
    audio.serviceConnected = true;
    audio.updateSeekBar();
    audio.refreshUi();
    // A service that is already paused on connect gets the paused display at once.
    if (audio.audioService.getState() == PlaybackState.Paused)
      audio.showPausedState();
    if ((this.audio.playlist != null) && (this.audio.audioService != null))
    {
      Playlist session = audio.audioService.getPlaylist();
      if ((session != null) && (session.size() != 0))
      {
        // If the non-empty service playlist is not equivalent, both sides keep their own list and
        // the queue is not refreshed.
        if (audio.playlist.isEquivalent(session))
        {
          audio.playlist = session;
          audio.audioService.refreshQueue();
          AudioService localAudioService1 = audio.audioService;
          localAudioService1.setSelectedIndex(audio.getSelectedIndex());
          audio.getSelectedIndex();
          PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)this.audio.getListAdapter();
          if (localPlaylistAdapter != null)
            localPlaylistAdapter.setPlaylist(session);
        }
      }
      else
      {
        audio.audioService.setPlaylist(audio.playlist);
        audio.audioService.refreshQueue();
        AudioService localAudioService2 = audio.audioService;
        localAudioService2.setSelectedIndex(audio.getSelectedIndex());
      }

      audio.getSelectedIndex();
      // This refresh runs only inside the playlist branch, so a null activity playlist skips it on
      // this connect.
      if (this.audio.needsListRefresh)
      {
        audio.restoreListState();
        audio.restoreTrackState();
      }
    }
    audio.syncControls();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    audio.serviceConnected = false;
  }
  final Audio58721 audio;
}
