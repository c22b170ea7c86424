/*
 * Three phases, load, expand and save, each with an in-progress value and its outcomes; only
 * saving has no cancelled outcome.
 */
package com.mivorio.dev378700.app452438;

/**
 * What a playlist manager is doing or last did; stored by name in its shared preferences and sent
 * as the STATUS extra of its broadcasts.
 */
enum PlaylistStatus {
    UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
    SAVING, SAVED, ERROR_SAVING
}
