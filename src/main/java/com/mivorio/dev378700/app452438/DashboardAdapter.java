/*
 * Fills a dashboard list from parallel title and subtitle string arrays loaded from resources,
 * with an icon per row fetched through an IconLoader. Each row's subviews are kept in a view
 * holder stored in its tag. Icons already in the loader's cache are set at once; otherwise a
 * request keyed by the row position is queued for the loader thread, which is started or replaced
 * as needed, and the row shows no image meanwhile. The icon view is tagged with its position, and
 * the tag is cleared once a cached drawable is set.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DashboardAdapter extends BaseAdapter
{
	protected int		rowLayout;

	protected int		thumbnailId;

	protected int		titleId;

	protected int		subtitleId;

	private int			accentColor;

	private final boolean	showSubtitle;

	protected final LayoutInflater	inflater;

	private TypedArray			iconArray;

	private String[]					titles;

	private String[]					subtitles;

	private final Context		context;

	private IconLoader			imageLoader	= null;

	private Bitmap				placeholder	= null;

	public DashboardAdapter(Context context)
	{
		super();

		this.context = context;

		this.inflater = LayoutInflater.from(context);

		this.rowLayout = R.layout.mivorio_dashboard_list_row;
		this.thumbnailId = R.id.dashboard_thumbnail;
		this.titleId = R.id.dashboard_title;
		subtitleId = R.id.dashboard_subtitle;

		showSubtitle = true;

		// Without resources the arrays and imageLoader stay null, so getCount and getView need a
		// context that has resources.
		Resources resources = context.getResources();
		if (resources != null)
		{
			titles = resources.getStringArray(R.array.activity_000_titles);
			subtitles = resources.getStringArray(R.array.activity_000_subtitles);

			imageLoader = new IconLoader(new LruIconCache(context), context);

			try
			{
				accentColor = resources.getColor(R.color.secondary_color);
			}
			catch (Resources.NotFoundException nfe)
			{
				// The same fallback colour is used when the lookup fails or there are no
				// resources.
				accentColor = 0xff0084c1;
			}
		}
		else
		{
			accentColor = 0xff0084c1;
		}
	}

	public int getCount()
	{
		// getView indexes subtitles by the same position, so that array needs at least as many
		// entries as titles.
		return titles.length;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public final void recycle()
	{
		if (iconArray != null)
		{
			iconArray.recycle();
		}

		if (imageLoader != null)
		{
			imageLoader.recycleTypedArray();
		}
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids equal positions and the arrays are only assigned in the constructor, so ids do not
		// change.
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View newView = null;

		if (convertView == null)
		{
			newView = inflater.inflate(rowLayout, parent, false);
			if (newView != null)
			{
				final DashboardViewHolder holder = new DashboardViewHolder();
				holder.titleView = (TextView) newView.findViewById(titleId);
				holder.subtitleView = (TextView) newView.findViewById(subtitleId);
				holder.iconView = (ImageView) newView.findViewById(thumbnailId);

				newView.setTag(holder);

			}
		}
		else
		{
			newView = convertView;
		}

		if (newView != null)
		{
			final DashboardViewHolder holder = (DashboardViewHolder) newView.getTag();

			if (holder != null)
			{
				if (holder.iconView != null)
				{
					final TagCheckedImageTarget hw = new TagCheckedImageTarget(holder.iconView, position);
					holder.iconView.setTag(Integer.valueOf(position));

					IconLoader loader = imageLoader;
					Drawable d = null;
					// The row position is used as the icon key, both here and in the queued
					// request.
					if (loader.cache.containsIcon(position))
					{
						d = loader.cache.getIcon(position);
					}

					if (d == null)
					{
						// Queue the icon for the loader thread, restarting
						// the thread if it has finished.
						IconRequest request = new IconRequest(loader, (byte) 0);
						request.iconResId = position;
						request.callback = hw;
						loader.iconDrawables.add(request);
						// A NEW thread is started once; a TERMINATED thread cannot be started
						// again, so a fresh Thread is built on the same runnable.
						if (loader.loaderThread.getState() == Thread.State.NEW)
						{
							loader.loaderThread.start();
						}
						else if (loader.loaderThread.getState() == Thread.State.TERMINATED)
						{
							loader.loaderThread = new Thread(loader.loaderRunnable);
							loader.loaderThread.start();
						}
					}

					if (d != null)
					{
						// Put loaded drawable in view.
						holder.iconView.setImageDrawable(d);

						// Clear the tag so it doesn't get loaded
						// again.
						holder.iconView.setTag(null);
					}
					else
					{
						// Clears a recycled row's previous image while its icon is loading.
						holder.iconView.setImageBitmap(null);
					}
				}

				if (holder.subtitleView != null)
				{
					String subtitle = subtitles[position];
					holder.subtitleView.setText(subtitle);

					// showSubtitle is always true here, so only an empty subtitle hides the view.
					if (!showSubtitle || subtitle.equals(""))
					{
						holder.subtitleView.setVisibility(View.GONE);
					}
					else
					{
						holder.subtitleView.setVisibility(View.VISIBLE);
					}

				}

				if (holder.titleView != null)
				{
					holder.titleView.setText(titles[position]);
				}
			}

		}
		return newView;
	}

	public final void setResources(Context toContext)
	{
		if (toContext != null && imageLoader != null)
		{
			Resources resources = toContext.getResources();
			if (resources != null)
			{
				imageLoader.reloadIcons(resources);
			}
		}
	}

}
