/*
 * Holds four lookup tables, for PlayOrder, PlaylistStatus, PlaybackState and RepeatMode, used by
 * switch statements over those enums. Each table is indexed by a constant's ordinal and gives a
 * case number counting from 1. Each is sized to its enum's values().length, so any constant not
 * listed maps to 0. Every assignment has its own try that ignores NoSuchFieldError, so a listed
 * constant that the enum no longer has leaves its slot 0 while the rest still fill in.
 */
package com.mivorio.dev378700.app452438;

final class EnumSwitchMap3
{

    static final int playOrderMap[];
    static final int playbackStateMap[];
    static final int playlistStatusMap[];
    static final int repeatModeMap[];

    static 
    {
        // Example: SEQUENTIAL maps to 1 and SHUFFLE to 2, whatever their ordinals are.
        playOrderMap = new int[PlayOrder.values().length];
        try
        {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        // ERROR_SAVING, ERROR_LOADING and ERROR_EXPANDING map to 1, 2 and 3; every other
        // PlaylistStatus reads as 0.
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        // Preparing, Stopped, Playing and Paused map to 1 through 4 in that order; any other
        // PlaybackState reads as 0.
        playbackStateMap = new int[PlaybackState.values().length];
        try
        {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        try
        {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        try
        {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try
        {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror9) { }
        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror10) { }
        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror11) { }
    }
}
