/*
 * Fills, once at class load, four tables that give each named constant of ShuffleMode,
 * PlaylistError, PlaybackState and RepeatMode a case number from 1 upward. The number is found by
 * indexing with the constant's ordinal.
 */
package com.mivorio.dev378700.app452438;

// Ordinal lookup tables for switches over these enums.
final class Audio58729EnumMaps {
	/**
	 * Sizing each array by values().length keeps every ordinal in range, and slots for unnamed
	 * constants stay 0.
	 */
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode = new int[ShuffleMode.values().length];
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaylistError;
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;

	static {
		// A NoSuchFieldError for a missing constant is caught per entry, so one absent name leaves
		// only its own slot at 0.
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode[ShuffleMode.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode[ShuffleMode.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$com$mivorio$dev378700$app452438$PlaylistError = new int[PlaylistError.values().length];
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaylistError[PlaylistError.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaylistError[PlaylistError.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlaylistError[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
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
			// Example: RepeatMode OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3, whatever their
			// declaration order.
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
