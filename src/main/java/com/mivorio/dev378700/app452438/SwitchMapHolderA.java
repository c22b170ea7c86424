/*
 * Holds four lookup tables that turn the ordinal of a PlayOrder, FileError, PlaybackState or
 * RepeatMode constant into a fixed case number starting at 1, so switch code can branch on those
 * numbers instead of ordinals. Each table is sized by its enum's values(), so every ordinal has a
 * slot. Constants not listed keep the default 0. All four tables are filled once, when the class
 * is initialized.
 */
package com.mivorio.dev378700.app452438;

/**
 * Ordinal tables for switches over the PlayOrder, FileError, PlaybackState and RepeatMode enums.
 */
final class SwitchMapHolderA {
    /**
     * Created in its declaration, which runs before the static block below fills it; the other
     * three tables are created inside the block.
     */
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$FileError;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;
    static {
		// A NoSuchFieldError from a constant absent at run time is swallowed, leaving that slot 0
		// so the rest still fills. Whatever ordinal Paused has, its slot holds 4.
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {}
		// Created before its entries are set; reading it before class initialization ends is not
		// possible from outside.
		$SwitchMap$com$mivorio$dev378700$app452438$FileError = new int[FileError.values().length];
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$FileError[FileError.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$FileError[FileError.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$FileError[FileError.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {}
		$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {}
		$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {}
	}
}
