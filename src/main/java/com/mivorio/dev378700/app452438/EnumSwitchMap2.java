/*
 * Lookup tables from the ordinals of ShuffleMode, ErrorType, PlaybackState and RepeatMode
 * constants to fixed case numbers starting at 1. Because each slot is found through ordinal() when
 * the class loads, the numbers stay tied to the named constants even if their declaration order
 * changes. Any constant not listed keeps the default 0.
 */
package com.mivorio.dev378700.app452438;

final class EnumSwitchMap2
{
	/**
	 * Each array is sized to values().length, so every ordinal of its enum is a valid index.
	 */
	static final int[]	$SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode	= new int[ShuffleMode.values().length];
	static final int[]	$SwitchMap$com$mivorio$dev378700$app452438$ErrorType;
	static final int[]	$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState;
	static final int[]	$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode;
	static
	{
		try
		{
			// Each assignment has its own NoSuchFieldError catch, so a constant missing at run
			// time leaves only its own slot at 0 and the rest still fill. For example, SEQUENTIAL
			// maps to 1 and SHUFFLE to 2.
			$SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode[ShuffleMode.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$ShuffleMode[ShuffleMode.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		// The other three final arrays are created inside this block, each just before its entries
		// are filled.
		$SwitchMap$com$mivorio$dev378700$app452438$ErrorType = new int[ErrorType.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$ErrorType[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState = new int[PlaybackState.values().length];
		try
		{
			// Preparing maps to 1, Stopped to 2, Playing to 3 and Paused to 4.
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			// OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev378700$app452438$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
