/*
 * Each constant pairs a wrapper call with two things: a flag saying whether it counts as a
 * recordable action, and the set of PlayerState values in which it may be issued. isAllowedIn
 * tests membership in that set, and isRecordable returns the flag. The sets are fixed when the
 * enum loads and are shared by every caller.
 */
package com.mivorio.dev378700.app452438;

import java.util.EnumSet;

/**
 * The calls MediaPlayerWrapper passes on to its MediaPlayer, each with the player states it is
 * valid in (Android's MediaPlayer state table). Queries are not recorded as the last action.
 */
public enum PlayerAction {
    /**
     * NONE allows every state, so it never fails the state check.
     */
    NONE(true, EnumSet.allOf(PlayerState.class)),
    SET_VOLUME(true, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED)),
    SEEK_TO(true, EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    /**
     * A data source is accepted only in IDLE. A player that has already been used must therefore
     * go through RESET, which almost every state allows, before it can take a new source.
     */
    SET_DATA_SOURCE(true, EnumSet.of(PlayerState.IDLE)),
    SET_LOOPING(true, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED)),
    IS_PLAYING(false, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED)),
    /**
     * Preparing is allowed only from INITIALIZED or STOPPED. A player must have a data source, or
     * have been stopped, before it can prepare again.
     */
    PREPARE_ASYNC(true, EnumSet.of(PlayerState.INITIALIZED, PlayerState.STOPPED)),
    START(true, EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    PAUSE(true, EnumSet.of(PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED)),
    /**
     * Apart from NONE and RELEASE, RESET is the only action whose set includes ERROR and
     * PREPARING.
     */
    RESET(true, EnumSet.of(PlayerState.IDLE, PlayerState.ERROR, PlayerState.INITIALIZED, PlayerState.PREPARING,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED,
            PlayerState.PAUSED)),
    /**
     * allOf covers every PlayerState, including any that the RESET set leaves out.
     */
    RELEASE(true, EnumSet.allOf(PlayerState.class)),
    GET_CURRENT_POSITION(false, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED)),
    /**
     * Unlike the other two queries, asking for the duration is refused in IDLE and INITIALIZED,
     * before the player knows its media.
     */
    GET_DURATION(false, EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED));

    private final boolean recordable;
    /**
     * The EnumSet is stored exactly as passed to the constructor, and each constant has its own
     * set.
     */
    private final EnumSet<PlayerState> allowedStates;

    PlayerAction(boolean recordable, EnumSet<PlayerState> allowedStates) {
        this.recordable = recordable;
        this.allowedStates = allowedStates;
    }

    /**
     * False for the queries (IS_PLAYING, GET_CURRENT_POSITION, GET_DURATION), which leave the
     * last recorded action alone.
     */
    public boolean isRecordable() {
        return recordable;
    }

    public boolean isAllowedIn(PlayerState state) {
        return allowedStates.contains(state);
    }
}
