/*
 * Runnable that removes dialog id 3 and shows a long toast with unable_to_get_track_info; it
 * leaves the track fields and infoDialogShowing untouched.
 */
package com.mivorio.dev378700.app452438;

import android.widget.Toast;

final class LegacyTrackInfoFailureTask implements Runnable
{
	final Audio58729		activity;

	LegacyTrackInfoFailureTask(Audio58729 newVal)
	{
		activity = newVal;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
