/*
 * Service connection that hands the player service to Audio58730 and aligns playlists. On connect
 * it stores the service, marks it bound, calls onPlayerServiceConnected and access$3900, and calls
 * access$6400 if playback is paused. It then reconciles the playlist and ends with access$6700. On
 * disconnect it only clears serviceBound.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection4 implements ServiceConnection
{
	final Audio58730		activity;

	PlayerServiceConnection4(Audio58730 newVal)
	{
		activity = newVal;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder service)
	{
		ServiceBinder sb = (ServiceBinder) service;
		activity.service = (AudioService) sb.getService();
		activity.serviceBound = true;
		activity.onPlayerServiceConnected();
		Audio58730.access$3900();
		if (activity.service.getPlaybackState() == PlaybackState.Paused)
			Audio58730.access$6400(activity);
		if (activity.playlist != null && activity.service != null)
		{
			Playlist servicePlaylist = activity.service.getPlaylist();
			// A null or empty service playlist receives the activity's playlist, and the service
			// is notified and given a source from access$4600.
			if (servicePlaylist == null || servicePlaylist.size() == 0)
			{
				activity.service.setPlaylist(activity.playlist);
				activity.service.onPlaylistChanged();
				activity.service.setSource(Audio58730.access$4600());
			}
			else if (activity.playlist.hasSameItems(servicePlaylist))
			{
				activity.playlist = servicePlaylist;
				activity.service.onPlaylistChanged();
				activity.service.setSource(Audio58730.access$4600());
				Audio58730.access$4600();
				PlaylistAdapter listAdapter = (PlaylistAdapter) activity.getListAdapter();
				if (listAdapter != null)
					listAdapter.setPlaylist(servicePlaylist);
			}
			Audio58730.access$4600();
			// A pending restore runs access$7200 and then access$7300, only once a playlist
			// exists.
			if (activity.pendingRestore)
			{
				Audio58730.access$7200(activity);
				Audio58730.access$7300(activity);
			}
		}
		Audio58730.access$6700(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Only the flag is cleared; activity.service keeps its reference.
		activity.serviceBound = false;
	}
}
