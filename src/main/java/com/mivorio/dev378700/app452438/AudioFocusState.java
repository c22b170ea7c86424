package com.mivorio.dev378700.app452438;

//
// The audio focus states of the service.
//
enum AudioFocusState
{
	/**
	 * Declaration order gives ordinal() values 0, 1 and 2.
	 */
	NoFocusNoDuck, NoFocusCanDuck, Focused
}
