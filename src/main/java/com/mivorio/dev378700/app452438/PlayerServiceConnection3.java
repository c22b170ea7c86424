package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// connection of Audio58725 to the audio player service
final class PlayerServiceConnection3 implements ServiceConnection
{
    /**
     * Activity whose service fields and playlist are updated when binding changes.
     */
    final Audio58725 activity;

    PlayerServiceConnection3(final Audio58725 a)
    {
        activity = a;
    }

    // This method is called when the connection with the service has been
    // established, giving us the object we can use to
    // interact with the service.
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // The binder must be a ServiceBinder wrapping an AudioService, or this cast throws.
        activity.service = (AudioService) ((ServiceBinder) service).getService();

        // mark as bound
        activity.serviceBound = true;

        // ensure state is up-to-date
        activity.refreshState();

        // remember a paused service
        if (activity.service.getState() == PlaybackState.Paused)
        {
            // A paused service is flagged here so the activity can resume it later instead of
            // starting over.
            activity.markResumeOnCreate();
        }

        // sync the playlist with the service
        if (activity.playlist != null && activity.service != null)
        {
            // compare playlist to see if they match
            final Playlist currentList = activity.service.getPlaylist();
            // An empty service gets this activity's playlist. A non-empty one is adopted only when
            // it matches, so the current playback is not replaced.
            if (currentList == null || currentList.size() == 0)
            {
                // send playlist and prepare
                activity.service.setPlaylist(activity.playlist);
                activity.service.prepare();
                // Settings are applied after prepare, in both branches, so the prepared player
                // gets the current settings.
                activity.service.applySettings(Audio58725.getSettings());
            }
            else
            {
                // check if playlists matches
                if (activity.playlist.matches(currentList))
                {
                    // replace playlist and prepare
                    activity.playlist = currentList;
                    // The activity takes the service's playlist object, so both share one list and
                    // its playback position.
                    activity.service.prepare();
                    activity.service.applySettings(Audio58725.getSettings());
                    // refresh the list adapter
                    PlaylistAdapter listAdapter = (PlaylistAdapter) activity.getListAdapter();
                    // The adapter must be pointed at the adopted list, or rows would show the old
                    // list.
                    if (listAdapter != null) listAdapter.setPlaylist(currentList);
                }
            }

            // check if need to resume
            if (activity.resumeOnConnect)
            {
                // Resuming happens only once a playlist is in place in the service.
                activity.prepareResume();
                activity.resume();
            }
        }

        // sync with the cache service
        activity.syncCacheService();

    }

    // This is called when the connection with the service has been lost.
    // This does not remove the service's binding.
    public void onServiceDisconnected(ComponentName className)
    {
        // Only the flag is cleared. The service reference stays set, so code that checks the
        // reference alone still reaches the lost service.
        activity.serviceBound = false;
    }
}
