/*
 * Holds four lookup tables from enum ordinal to a small case number, one each for PlaybackOrder,
 * PlaylistError, PlaybackState and RepeatMode, filled once when the class initializes. Each array
 * is sized by values().length. Each listed constant gets a number from 1 upward in the order
 * shown, and unassigned slots stay 0. Every assignment has its own try, so a NoSuchFieldError for
 * one constant is swallowed and leaves only that slot at 0 without stopping the others.
 */
package com.mivorio.dev378700.app452438;

final class Audio58719SwitchMaps {
    /**
     * This array is created by its field initializer, which runs before the static block because
     * static initializers run in text order.
     */
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackOrder = new int[PlaybackOrder.values().length];
    /**
     * The other three arrays are created inside the static block, just before their own entries
     * are written.
     */
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaylistError;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;

	static  {
        // The empty catch means a NoSuchFieldError here skips only this entry.
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackOrder[PlaybackOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackOrder[PlaybackOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e) {}
        // For example, if ERROR_EXPANDING had ordinal 2, slot 2 would hold 3.
        $SwitchMap$com$mivorio$dev378700$app452438$PlaylistError = new int[PlaylistError.values().length];
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaylistError[PlaylistError.ERROR_SAVING.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaylistError[PlaylistError.ERROR_LOADING.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaylistError[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (final NoSuchFieldError e) {}
        // Preparing, Stopped, Playing and Paused map to 1 through 4, and any other PlaybackState
        // constant reads 0.
        $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (final NoSuchFieldError e) {}
        // OFF, ONE_TRACK and ALL_TRACKS map to 1 through 3, and any other RepeatMode constant
        // reads 0.
        $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (final NoSuchFieldError e) {}
    }
}
