/*
 * Connects the Audio58722 activity to the playback service and reconciles their playlists. If the
 * service already holds a non-empty playlist that isSamePlaylist accepts, the activity adopts the
 * service's copy and the adapter is pointed at it. If the service holds none, it is given the
 * activity's list. In both of these cases the service is reset and takes the static autoPlay
 * setting, and a pending list refresh runs afterwards.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternatePlayerServiceConnection
  implements ServiceConnection
{
  AlternatePlayerServiceConnection(Audio58722 audio58722)
  {
    audio = audio58722;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.audio.audioService = (AudioService) ((ServiceBinder)binder).getService();
    audio.serviceConnected = true;
    audio.updateSeekBar();
    // A paused service's position does not advance, so the progress timer is stopped.
    if (audio.audioService.getState() == PlaybackState.Paused)
      audio.progressTimer.stop();
    if (audio.playlist != null && audio.audioService != null)
    {
      Playlist session = audio.audioService.getPlaylist();

      // A non-empty service playlist that isSamePlaylist rejects is left alone: neither branch
      // runs, and the service is not reset.
      if ((session != null) && (session.size() != 0)) {
          if (audio.playlist.isSamePlaylist(session)) {
              audio.playlist = session;
              audio.audioService.reset();
              audio.audioService.setAutoPlay(Audio58722.autoPlay);
              PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
              if (adapter != null)
                  adapter.setPlaylist(session);
          }
      } else {
          audio.audioService.setPlaylist(audio.playlist);
          audio.audioService.reset();
          audio.audioService.setAutoPlay(Audio58722.autoPlay);
      }

      if (audio.needsListRefresh)
      {
        audio.refreshList(audio.getListView());
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
      audio.serviceConnected = false;
  }
  final Audio58722 audio;
}
