/*
 * Passed to Playlist.advance, which uses it to decide whether to keep the track, wrap round, clear
 * it or stay put.
 */
package com.mivorio.dev378700.app452438;

/**
 * Why a playlist moves on: the user asked for the next track (MANUAL), or the current track
 * played to its end (END_OF_TRACK), which keeps the track under RepeatMode.ONE_TRACK.
 */
enum PlaylistAdvanceReason {
    MANUAL, END_OF_TRACK
}
