/*
 * Maps enum ordinals to small case numbers for four enums: PlayOrder to 1 and 2, FileError to 1
 * through 3, PlaybackState to 1 through 4, and RepeatMode to 1 through 3. Each array has one slot
 * per enum constant, so any ordinal indexes safely. A slot left unset reads as 0, which matches no
 * case. Filling happens once during class initialization.
 */
package com.mivorio.dev378700.app452438;

/**
 * Ordinal tables for switches over the PlayOrder, FileError, PlaybackState and RepeatMode enums.
 */
final class SwitchMapHolderB {
    /**
     * Built at declaration, ahead of the static block; the remaining arrays are allocated within
     * the block just before their entries.
     */
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$FileError;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;
    static {
        // Each assignment has its own try, so one missing constant raises NoSuchFieldError, is
        // ignored, and leaves only its own slot at 0.
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {

        }
        $SwitchMap$com$mivorio$dev378700$app452438$FileError = new int[FileError.values().length];
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$FileError[FileError.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$FileError[FileError.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$FileError[FileError.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {

        }
        $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {

        }
        // With RepeatMode looked up here, ALL_TRACKS yields 3 and any constant not named below
        // yields 0.
        $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {

        }
    }
}
