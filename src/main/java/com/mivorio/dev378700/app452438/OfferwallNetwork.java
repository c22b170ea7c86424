package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.view.View;

/**
 * The offerwall network of AdFallbackManager. Its SDK is not in the app, so it is never ready and
 * shows nothing.
 */
class OfferwallNetwork extends AdNetworkBase {
    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean tryShow(Activity activity, View adView) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getStubId() {
        return 0;
    }
}
