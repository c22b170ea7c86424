/*
 * Runnable that scrolls the ScrollView to horizontal 0 and to the activity's scrollOffset, reading
 * the offset at the moment it runs.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class ScrollToOffsetTask implements Runnable
{
	final Audio58730		activity;

	final ScrollView		scrollView;

	ScrollToOffsetTask(Audio58730 anActivity, ScrollView aScrollView)
	{
		activity = anActivity;
		scrollView = aScrollView;
	}

	@Override
	public final void run()
	{
		scrollView.scrollTo(0, activity.scrollOffset);
	}
}
