package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AdNetworkBase
{
	boolean			visible	= false;

	AdController	adController;

	boolean			isFallback;

	private boolean	dismissed	= false;

	/**
	 * Returns the layout ID of the view that will be inflated for the ad.
	 */
	protected abstract int getLayoutId();

	/**
	 * Returns the ID of the view stub in which to place the ad UI.
	 */
	protected abstract int getStubId();

	/**
	 * Can be overridden by ad networks that need to react when an activity is
	 * created.
	 */
	protected void onActivityCreated(Activity activity)
	{
	}

	/**
	 * Can be overridden by ad networks that need to react when an activity
	 * pauses.
	 */
	protected void onActivityPaused(Activity activity)
	{
	}

	/**
	 * Can be overridden by ad networks that need to react when an activity
	 * resumes.
	 */
	protected void onActivityResumed(Activity activity)
	{
	}

	/**
	 * Can be overridden by ad networks that need to react when an activity is
	 * destroyed.
	 */
	protected void onDestroy(Activity activity)
	{
	}

	/**
	 * Returns true only if the ad view was inflated and tryShow accepted it.
	 */
	public boolean tryLoad(Activity activity)
	{
		boolean success = false;

		if (isReady() && activity != null)
		{
			// A stub can be inflated only once; after that it leaves the hierarchy, so a later
			// call finds null and returns false.
			ViewStub adBannerStub = (ViewStub) activity.findViewById(getStubId());
			if (activity != null && adBannerStub != null)
			{
				if (DeviceUtils.isReady(activity))
				{
					// The inflated view takes the stub's size, so a minimum
					// height of 50dp is set on it.
					int heightdp = 50;
					float density = activity != null ? activity.getResources().getDisplayMetrics().density : 1.0f;
					// Rounds to the nearest pixel; for example, 50dp at density 2.0 gives 100px.
					int minheightPx = (int) ((heightdp * density) + 0.5f);

					adBannerStub.setLayoutResource(getLayoutId());
					// Keep the inflated view from taking over the stub's ID.
					adBannerStub.setInflatedId(-1);

					View adView = adBannerStub.inflate();
					if (adView != null)
					{
						if (minheightPx > 0)
							adView.setMinimumHeight(minheightPx);

						success = tryShow(activity, adView);
					}
				}

				// Once the stub exists, any failure collapses it so it takes no space.
				if (!success)
					adBannerStub.setVisibility(View.GONE);
			}
		}

		return success;
	}

	/**
	 * Must run on a thread with a Looper, since a Handler is created for the delayed animation.
	 */
	public boolean tryShowInGroup(Activity activity, ViewGroup view, AdBannerListener listener)
	{
		boolean success = false;

		if (activity != null && view != null)
		{
			LayoutInflater builtInInflater = activity.getLayoutInflater();

			int layoutId = getLayoutId();

			View adView = null;
			if (isReady() && builtInInflater != null)
			{
				// With no parent, the layout attributes of the inflated root are not applied.
				adView = builtInInflater.inflate(layoutId, null);
				if (adView != null)
				{
					// Unlike tryLoad, the result of tryShow is ignored, so success
					// depends only on the view being added.
					tryShow(activity, adView);
				}
			}
			if (adView != null)
			{
				view.addView(adView);
				success = true;

				// Values other than DOWN and UP add the view without any animation.
				switch (listener)
				{
					case DOWN:
						if (ActivityUtils.isAnimationAllowed(activity))
						{
							Handler adHandler = new Handler();
							// Slides the view by its own full height, down for DOWN and up for UP,
							// over 500 ms.
							TranslateAnimation adAppear = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f);

							adAppear.setDuration(500);
							adAppear.setInterpolator(new AccelerateInterpolator(1.0f));

							adAppear.setAnimationListener(new ViewHidingListener(adView));

							// The slide starts 20000 ms after the view is added.
							adHandler.postDelayed(new DelayedAnimationStarter(adView, adAppear), 20000L);
						}
						break;
					case UP:
						if (ActivityUtils.isAnimationAllowed(activity))
						{
							Handler adHandler = new Handler();
							TranslateAnimation adAppear = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f);

							adAppear.setDuration(500);
							adAppear.setInterpolator(new AccelerateInterpolator(1.0f));

							adAppear.setAnimationListener(new ViewHidingListener(adView));

							adHandler.postDelayed(new DelayedAnimationStarter(adView, adAppear), 20000L);
						}
						break;
				}
			}
		}
		else
			success = false;
		return success;
	}

	/**
	 * Whether or not the ad network UI should be shown.
	 */
	protected abstract boolean isReady();

	/**
	 * Called after the ad view was inflated.
	 */
	protected abstract boolean tryShow(Activity activity, View adView);

}
