/*
 * Turns the playback service's broadcasts into updates on the Audio58720 screen. State changes
 * drive the play and pause buttons, the seek bar and the progress timer; position broadcasts move
 * the seek bar and the clock; text broadcasts set the title line; error broadcasts show their
 * message there. Nothing happens unless isServicePlayingPlaylist() reports that the service holds
 * the activity's own playlist, so broadcasts about another playlist leave this screen alone. The
 * activity creates and registers it in onStart and unregisters it in onStop, and the receiver
 * works directly on the activity's package-visible fields and methods.
 */
package com.mivorio.dev378700.app452438;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio58720$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor; every branch of onReceive reads and changes the activity's
     * state through this reference.
     */
    final Audio58720 activity;
    
    public Audio58720$AudioServiceReceiver(Audio58720 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        // Gate for every action: when the service holds another playlist, or there is no service
        // or playlist yet, the broadcast is dropped.
        if (this.activity.isServicePlayingPlaylist()) {
            if ("com.mivorio.dev378700.app452438.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent
                        .getStringExtra("com.mivorio.dev378700.app452438.extra.STATE");
                // valueOf throws IllegalArgumentException for a name that is not a PlaybackState
                // constant, and NullPointerException when the STATE extra is missing.
                PlaybackState playbackState = PlaybackState.valueOf(state);
                BaseAdapter adapter;
                
                switch (playbackState) {
                // A new track is starting, so the title is taken from the service and the bar and
                // clock restart from zero before any POSITION_CHANGED arrives.
                case Preparing:
                    if (this.activity.audioService != null) {
                        this.activity
                                .setTrackTitle(this.activity.audioService
                                        .getNowPlayingText());
                    }
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.restartProgressUpdates();
                    if (this.activity.seekBar != null) {
                        this.activity.seekBar.setProgress(0);
                    }
                    this.activity.setCurrentTime("0:00");
                    break;
                case Playing:
                    this.activity.updateSeekBar();
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.restartProgressUpdates();
                    break;
                case Paused:
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.pauseProgressUpdates();
                    break;
                // Stopped rewinds the bar and clock; the title is blanked only when the status
                // line shows something other than the no-track placeholder, so that placeholder
                // stays visible.
                case Stopped:
                    this.activity.resetSeekBar();
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.restartProgressUpdates();
                    if ((this.activity.statusText != null)
                            && !(this.activity.statusText.equals(this.activity
                                    .getString(R.string.no_track)))) {
                        this.activity.setTrackTitle("");
                    }
                    break;
                default:
                    break;
                }
                // Every state change ends with a list redraw, so the rows can show the new
                // playback state.
                adapter = (BaseAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev378700.app452438.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // A missing extra gives position 0; the same value sets the bar and, formatted
                    // by TimeFormatter, the current-time text, so both always agree.
                    int position = intent.getIntExtra(
                            "com.mivorio.dev378700.app452438.extra.SEEK_POSITION", 0);

                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter
                            .format(position));
                }
            } else if ("com.mivorio.dev378700.app452438.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                // Empty or missing text becomes the no-track string. Non-empty text is blanked
                // while the service is stopped, unless the status line already shows the no-track
                // string; example: stopped, status "Song A", new text "Song B" gives an empty
                // title.
                String nowPlayingText = intent
                        .getStringExtra("com.mivorio.dev378700.app452438.extra.NOW_PLAYING_TEXT");

                if ((nowPlayingText == null)
                        || (nowPlayingText.length() == 0)) {
                    nowPlayingText = this.activity
                            .getString(R.string.no_track);
                } else {
                    if (this.activity.audioService != null) {
                        PlaybackState playbackState = this.activity.audioService
                                .getState();
                        if (playbackState == PlaybackState.Stopped) {
                            if ((this.activity.statusText != null)
                                    && !(this.activity.statusText
                                            .equals(this.activity
                                                    .getString(R.string.no_track)))) {
                                nowPlayingText = "";
                            }
                        }
                    }
                }
                this.activity.setTrackTitle(nowPlayingText);
            } else if (!"com.mivorio.dev378700.app452438.broadcast.TRACK_CHANGED".equals(action)
                    && "com.mivorio.dev378700.app452438.broadcast.ERROR".equals(action)) {
                // Only ERROR reaches this branch, since TRACK_CHANGED is excluded; a null message
                // leaves the current title in place.
                String message = intent.getStringExtra("com.mivorio.dev378700.app452438.extra.ERROR_MESSAGE");
                
                if (message != null) {
                    this.activity.setTrackTitle(message);
                }
            }
        }
    }
}
