package com.mivorio.dev378700.app452438;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Wrapper for a MediaPlayer instance that tracks the player's state.
 */
public final class MediaPlayerWrapper {
	DataSourceType dataSourceType = DataSourceType.NONE;
	String dataSource = "";
	/**
	 * Set when the data source is a network stream; the position is then tracked here
	 * until the player reports one.
	 */
	boolean isStreaming;
	long accumulatedPosition;
	long playStartTime;
	MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnInfoListener infoListener;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayer.OnPreparedListener internalPreparedListener;
    private MediaPlayer.OnCompletionListener internalCompletionListener;
    private MediaPlayer.OnErrorListener internalErrorListener;
    /**
     * This is the object which all interaction here is proxied to
     */
    MediaPlayer player;
    /**
     * Current state of the player
     */
	volatile PlayerState state;
	/**
	 * Last recorded action
	 */
	volatile PlayerAction lastAction;
	private PlaybackObserver observer;
	private StateObserver stateObserver;

	PlayerHolder playerHolder;

	/**
	 * The internal adapters are built once and reused for every new MediaPlayer, so state tracking
	 * survives recreatePlayer.
	 */
	MediaPlayerWrapper() {
        dataSourceType = DataSourceType.NONE;
        dataSource = "";
        internalPreparedListener = new PreparedListenerAdapter(this);
        internalCompletionListener = new CompletionListenerAdapter(this);
        internalErrorListener = new ErrorListenerAdapter(this);
		player = new MediaPlayer();
		state = PlayerState.IDLE;
		lastAction = PlayerAction.NONE;
        player.setOnPreparedListener(internalPreparedListener);
        player.setOnCompletionListener(internalCompletionListener);
        player.setOnErrorListener(internalErrorListener);
	}

	/**
	 * Whether the player is currently preparing.
	 */
	private boolean isPreparing() {
		return state == PlayerState.PREPARING;
	}

	/**
	 * Prepare player to play new stream
	 */
	public final void recreatePlayer() {
		// A player that is still preparing is released on a separate thread
		if (isPreparing()) {
			// The handle is passed to a separate thread so the caller does not wait for a release
			// while the player is still preparing.
			new Thread(new PlayerReleaser(player)).start();
		}
		else if (player != null) {
			player.release();
		}
		
		// The old player is replaced at once; the previous data source and streaming position no
		// longer apply.
		player = new MediaPlayer();
		setState(PlayerState.IDLE);
		lastAction = PlayerAction.NONE;
		dataSourceType = DataSourceType.NONE;
		dataSource = "";
		accumulatedPosition = 0;
		playStartTime = 0;
		isStreaming = false;
		
        player.setOnPreparedListener(internalPreparedListener);
        player.setOnCompletionListener(internalCompletionListener);
        player.setOnErrorListener(internalErrorListener);
        
        // Optional listeners are copied onto the new player only when they were set.
        if (bufferingUpdateListener != null) {
        	player.setOnBufferingUpdateListener(bufferingUpdateListener);
        }
        if (infoListener != null) {
        	player.setOnInfoListener(infoListener);
        }
        if (seekCompleteListener != null) {
        	player.setOnSeekCompleteListener(seekCompleteListener);
        }
        if (videoSizeChangedListener != null) {
        	player.setOnVideoSizeChangedListener(videoSizeChangedListener);
        }
	}

	public final void setVolume(float left, float right) {
		// The action is recorded before the state check, so even a rejected call shows up as
		// lastAction.
		recordAction(PlayerAction.SET_VOLUME);
		if (!isActionAllowed(PlayerAction.SET_VOLUME)) throw new IllegalStateException();
		player.setVolume(left, right);
	}

	public final void seekTo(final int position) {
		recordAction(PlayerAction.SEEK_TO);
		if (!isActionAllowed(PlayerAction.SEEK_TO)) throw new IllegalStateException();
		player.seekTo(position);
		if (isStreaming) {
			// Track the position here while the stream cannot report one yet
			accumulatedPosition = position;
			// A time of 0 means the clock is stopped; it only runs while the player is STARTED.
			playStartTime = (state == PlayerState.STARTED) ? System.currentTimeMillis() : 0;
		}
	}

	final void recordAction(final PlayerAction action) {
		if (action.isRecordable()) {
			lastAction = action;
		}
	}

	final void setState(final PlayerState newState) {
		// Setting the same state again does nothing.
		if (newState != state) {
			state = newState;
		}
	}

	public final void setDataSource(String path) throws IOException {
		recordAction(PlayerAction.SET_DATA_SOURCE);
		// A data source can only be set on an IDLE player; call reset or recreatePlayer first.
		if (state != PlayerState.IDLE) throw new IllegalStateException();
		try {
            player.setDataSource(path);
			dataSourceType = DataSourceType.PATH_OR_URL;
			dataSource = path;
			setState(PlayerState.INITIALIZED);
			// Must come after the state change: isStreamable needs isActive, which is true in
			// INITIALIZED.
			isStreaming = isStreamable();
		}
		catch (IllegalArgumentException e) {
            setState(PlayerState.ERROR);
			// Each failure leaves the wrapper in ERROR before the exception is passed on.
			throw e;
		}
		catch (IllegalStateException e) {
            setState(PlayerState.ERROR);
			throw e;
		}
		catch (IOException e) {
            setState(PlayerState.ERROR);
			throw e;
		}
	}

    /**
     * Sets a data source given by file descriptor, such as a bundled asset; like the path form it
     * needs an IDLE player and leaves the wrapper in ERROR when it fails.
     */
    public final void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        recordAction(PlayerAction.SET_DATA_SOURCE);
        if (state != PlayerState.IDLE) throw new IllegalStateException();
        try {
            player.setDataSource(fd, offset, length);
            dataSourceType = DataSourceType.FILE_DESCRIPTOR;
            dataSource = "";
            setState(PlayerState.INITIALIZED);
            isStreaming = false;
        }
        catch (IllegalArgumentException e) {
            setState(PlayerState.ERROR);
            throw e;
        }
        catch (IOException e) {
            setState(PlayerState.ERROR);
            throw e;
        }
    }

    /**
     * Starts preparing; the PREPARED state and the caller's listener follow from the player.
     */
    public final void prepareAsync() {
        recordAction(PlayerAction.PREPARE_ASYNC);
        if (!isActionAllowed(PlayerAction.PREPARE_ASYNC)) throw new IllegalStateException();
        player.prepareAsync();
        setState(PlayerState.PREPARING);
    }

    public final void start() {
        recordAction(PlayerAction.START);
        if (!isActionAllowed(PlayerAction.START)) throw new IllegalStateException();
        player.start();
        if (isStreaming) {
            // The tracked stream position runs from here until pause, seek or reset.
            playStartTime = System.currentTimeMillis();
        }
        setState(PlayerState.STARTED);
    }

    /**
     * The duration in milliseconds, or -1 while the player cannot report one.
     */
    public final int getDuration() {
        recordAction(PlayerAction.GET_DURATION);
        return isActionAllowed(PlayerAction.GET_DURATION) ? player.getDuration() : -1;
    }

    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

	public final void setLooping(boolean looping) {
		recordAction(PlayerAction.SET_LOOPING);
		if (!isActionAllowed(PlayerAction.SET_LOOPING)) throw new IllegalStateException();
		player.setLooping(looping);
	}

	public final boolean isActive() {
		return isPlaying() || isPaused() || state == PlayerState.INITIALIZED || state == PlayerState.PREPARING
				|| state == PlayerState.PREPARED || state == PlayerState.PLAYBACK_COMPLETED;
	}

	public final boolean isActionAllowed(PlayerAction action) {
		return action.isAllowedIn(state);
	}

	public final boolean isStreamable() {
		String path = dataSource;
		return (isActive()) && (dataSourceType == DataSourceType.PATH_OR_URL) 
			&& ((path != null) && (((path.length() > 4) && "http:".equalsIgnoreCase(path.substring(0, 5)))
			|| ((path.length() > 5) && "https:".equalsIgnoreCase(path.substring(0, 6)))
			|| ((path.length() > 4) && "rtsp:".equalsIgnoreCase(path.substring(0, 5)))));
	}

	public final boolean isPlaying() {
		recordAction(PlayerAction.IS_PLAYING);
		return (isActionAllowed(PlayerAction.IS_PLAYING)) ? player.isPlaying() : false;
	}

	public final boolean isPaused() {
		return (state == PlayerState.PAUSED);
	}

	public final void pause() {
		recordAction(PlayerAction.PAUSE);
		if (!isActionAllowed(PlayerAction.PAUSE)) throw new IllegalStateException();
		player.pause();
		if (isStreaming && (playStartTime > 0)) {
			// Add the time played so far to the tracked stream position
			accumulatedPosition += (System.currentTimeMillis() - playStartTime);
			playStartTime = 0;
		}
		setState(PlayerState.PAUSED);
	}

	public final void reset() {
		recordAction(PlayerAction.RESET);
		player.reset();
		if (isStreaming) {
			playStartTime = 0;
			accumulatedPosition = 0;
		}
		setState(PlayerState.IDLE);
	}

    /**
     * Releases the player; one that is still preparing is released on a separate thread.
     */
    public final synchronized void release() {
        // Read before the state becomes RELEASING, which would hide PREPARING.
        final boolean isPreparing = isPreparing();

        recordAction(PlayerAction.RELEASE);

        setState(PlayerState.RELEASING);

        if (isPreparing) {
            new Thread(new PlayerReleaser(player)).start();
        }
        else {
            player.release();
        }

        setState(PlayerState.RELEASED);
        // After this, every method that touches player fails until recreatePlayer is called.
        player = null;
    }

	/**
	 * Returns the current playback position.
	 */
	public final int getCurrentPosition() {
		recordAction(PlayerAction.GET_CURRENT_POSITION);
		/*
		 * A stream may report 0 before playback has really started; the tracked
		 * position is returned then.
		 */
		int p = 0;
		if (isActionAllowed(PlayerAction.GET_CURRENT_POSITION)) {
			if (isStreaming) {
				p = player.getCurrentPosition();
				if (p == 0) {
					if ((accumulatedPosition > 0) || (playStartTime > 0)) {
						// Tracked position plus the time since playback started, when the clock is
						// running; the sum is cast down to int.
						p = (int) ((playStartTime > 0) ? accumulatedPosition + (System.currentTimeMillis() - playStartTime)
								: accumulatedPosition);
					}
				}
				else {
					// The player reports a position now; stop tracking it here
					accumulatedPosition = 0;
					playStartTime = 0;
					// Once the player reports a non-zero position, tracking stops for this source.
					isStreaming = false;
				}
			}
			else {
				p = player.getCurrentPosition();
			}
		}
		return p;
	}

}
