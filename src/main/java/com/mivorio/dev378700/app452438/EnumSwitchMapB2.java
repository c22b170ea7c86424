/*
 * Builds four lookup tables, for PlayOrder, ErrorType, PlaybackState and RepeatMode, each an int
 * array sized by values().length and indexed by ordinal, holding case numbers from 1 upward in the
 * order the constants are listed; unlisted constants read 0.
 */
package com.mivorio.dev378700.app452438;

//switch tables for the enums used in Audio58726
final class EnumSwitchMapB2 {

	/**
	 * The PlayOrder table is created in its declaration and the other three in the static block
	 * just before their entries are written, so no write meets a null array.
	 */
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlayOrder = new int[PlayOrder.values().length];
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$ErrorType;
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;

	static {
		// The empty catch for NoSuchFieldError lets initialization finish even when a listed
		// constant is absent from the enum at run time; that entry simply stays 0.
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SEQUENTIAL
					.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SHUFFLE
					.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}
		$SwitchMap$com$mivorio$dev378700$app452438$ErrorType = new int[ErrorType.values().length];
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_SAVING
					.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_LOADING
					.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError4) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_EXPANDING
					.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError5) {
		}
		$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Preparing
					.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError6) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Stopped
					.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError7) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Playing
					.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError8) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Paused
					.ordinal()] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError9) {
		}
		$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode = new int[RepeatMode.values().length];
		try {
			// Example: indexing with RepeatMode.ALL_TRACKS.ordinal() gives 3 and with
			// RepeatMode.OFF.ordinal() gives 1.
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.OFF
					.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError10) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ONE_TRACK
					.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError11) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ALL_TRACKS
					.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError12) {
		}
	}
}
