/*
 * Provides lookup tables that turn the ordinals of PlayOrder, ErrorType, PlaybackState and
 * RepeatMode into fixed case numbers starting at 1. This lets a switch branch on stable numbers
 * even if constants are reordered. Each array is sized from its enum's values() length and filled
 * once when the class initialises. Any slot left unassigned stays 0, which matches no case.
 */
package com.mivorio.dev378700.app452438;

final class EnumSwitchMaps {
	/**
	 * Example: if SHUFFLE had ordinal 0, slot 0 of this array would hold 2, the number for the
	 * second case.
	 */
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlayOrder = new int[com.mivorio.dev378700.app452438.PlayOrder.values().length];
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$ErrorType;
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;

	static {
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[com.mivorio.dev378700.app452438.PlayOrder.SEQUENTIAL
					.ordinal()] = 1;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[com.mivorio.dev378700.app452438.PlayOrder.SHUFFLE
					.ordinal()] = 2;
		} catch (final NoSuchFieldError err) {
		}
		$SwitchMap$com$mivorio$dev378700$app452438$ErrorType = new int[com.mivorio.dev378700.app452438.ErrorType.values().length];
		try {
			// ErrorType numbers run ERROR_SAVING 1, ERROR_LOADING 2 and ERROR_EXPANDING 3; any
			// other ErrorType constant keeps 0.
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[com.mivorio.dev378700.app452438.ErrorType.ERROR_SAVING
					.ordinal()] = 1;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[com.mivorio.dev378700.app452438.ErrorType.ERROR_LOADING
					.ordinal()] = 2;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[com.mivorio.dev378700.app452438.ErrorType.ERROR_EXPANDING
					.ordinal()] = 3;
		} catch (final NoSuchFieldError err) {
		}
		$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState = new int[com.mivorio.dev378700.app452438.PlaybackState.values().length];
		try {
			// PlaybackState maps Preparing to 1, Stopped to 2, Playing to 3 and Paused to 4,
			// whatever the declaration order.
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[com.mivorio.dev378700.app452438.PlaybackState.Preparing
					.ordinal()] = 1;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[com.mivorio.dev378700.app452438.PlaybackState.Stopped
					.ordinal()] = 2;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[com.mivorio.dev378700.app452438.PlaybackState.Playing
					.ordinal()] = 3;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[com.mivorio.dev378700.app452438.PlaybackState.Paused
					.ordinal()] = 4;
		} catch (final NoSuchFieldError err) {
		}
		$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode = new int[com.mivorio.dev378700.app452438.RepeatMode.values().length];
		try {
			// RepeatMode maps OFF, ONE_TRACK and ALL_TRACKS to 1, 2 and 3.
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[com.mivorio.dev378700.app452438.RepeatMode.OFF
					.ordinal()] = 1;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[com.mivorio.dev378700.app452438.RepeatMode.ONE_TRACK
					.ordinal()] = 2;
		} catch (final NoSuchFieldError err) {
		}
		try {
			EnumSwitchMaps.$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[com.mivorio.dev378700.app452438.RepeatMode.ALL_TRACKS
					.ordinal()] = 3;
		} catch (final NoSuchFieldError err) {
		}
	}
}
