/*
 * Holds the title, subtitle and icon views found once per inflated dashboard row, kept in the
 * row's tag.
 */
package com.mivorio.dev378700.app452438;

import android.widget.ImageView;
import android.widget.TextView;

final class DashboardViewHolder
{
	TextView	titleView	= null;

	TextView	subtitleView	= null;

	ImageView	iconView	= null;

	int			index		= 0;
}
