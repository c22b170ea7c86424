/*
 * Runnable that scrolls the given ScrollView to horizontal 0 and to the activity's scrollOffset,
 * read when it runs rather than when it is created.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ScrollView;

final class LegacyScrollToOffsetTask implements Runnable
{
	final Audio58729		activity;

	final ScrollView		scrollView;

	LegacyScrollToOffsetTask(Audio58729 anActivity, ScrollView aScrollView)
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
