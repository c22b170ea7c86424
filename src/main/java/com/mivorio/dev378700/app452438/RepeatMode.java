/*
 * The three repeat settings a playlist can be in, with no data attached.
 */
package com.mivorio.dev378700.app452438;

/**
 * Whether a playlist stops at its end, repeats the current track or repeats all tracks.
 */
enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
