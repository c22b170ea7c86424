/*
 * Fills four integer tables, one per enum (ShuffleMode, ErrorType, PlaybackState, RepeatMode),
 * with fixed numbers indexed by each constant's ordinal. The numbers are the same as in
 * EnumSwitchMapA. Table lengths follow the enums' current sizes, so unlisted constants read 0. A
 * NoSuchFieldError from a constant that no longer exists is caught per entry, so the remaining
 * entries are still filled and initialization completes. Lookups stay stable if the enums are
 * reordered.
 */
package com.mivorio.dev378700.app452438;

final class EnumSwitchMapB
{
    /**
     * This table is allocated in its declaration. The other three are allocated in the static
     * block before their entries are written, so they never need a length check.
     */
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode = new int[ShuffleMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$ErrorType;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;

    static
    {
        try
        {
            // ShuffleMode maps SEQUENTIAL to 1 and SHUFFLE to 2, whatever order the two are
            // declared in.
            $SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode[ShuffleMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode[ShuffleMode.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {}
        // ErrorType uses 1 to 3 for saving, loading and expanding errors.
        $SwitchMap$com$mivorio$dev378700$app452438$ErrorType = new int[ErrorType.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {}
        // Example: if Paused had ordinal 0, this array's element 0 would be 4 after the block
        // runs.
        $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) {}
        // RepeatMode uses 1 for OFF, 2 for ONE_TRACK and 3 for ALL_TRACKS.
        $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {}
    }
}
