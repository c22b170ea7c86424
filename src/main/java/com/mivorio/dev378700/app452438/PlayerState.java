package com.mivorio.dev378700.app452438;

/**
 * Valid states of the Android MediaPlayer object
 *
 */
public enum PlayerState {
	/**
	 * Starting state; setDataSource is only accepted from here.
	 */
	IDLE,
	ERROR,
	INITIALIZED,
	PREPARING,
	PREPARED,
	STARTED,
	STOPPED,
	PLAYBACK_COMPLETED,
	PAUSED,
	RELEASING,
	RELEASED
}
