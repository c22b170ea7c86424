package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad provider that never shows anything: it is never ready, every show call returns false, and its
 * layout and stub ids are 0.
 */
public class NoOpAdProvider extends AdNetworkBase {
	@Override
	protected final boolean isReady() { return false; }

	@Override
	public final boolean tryLoad(Activity activity) { return false; }

	@Override
	protected boolean tryShow(Activity activity, View contentView) { return false; }

	@Override
	public final boolean tryShowInGroup(Activity activity, ViewGroup adContainer, AdBannerListener listener) { return false; }

	@Override
	protected final int getStubId() { return 0;	}

	@Override
	protected final int getLayoutId() { return 0; }
}
