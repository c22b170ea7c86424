package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Offerwall adapter that never loads or shows anything; every attempt reports failure and the
 * layout and stub ids are 0.
 */
public final class NoOpOfferwallAdapter extends AdNetworkBase {
    @Override
    public final boolean tryLoad(Activity activity) {
        // Returning false makes callers treat this slot as unavailable.
        return false;
    }

    @Override
    protected final boolean isReady() {
        return false;
    }

    @Override
    protected final boolean tryShow(Activity activity, View detailsView) {
        return false;
    }

    @Override
    public final boolean tryShowInGroup(Activity activity, ViewGroup parent, AdBannerListener callback) {
        return false;
    }

    @Override
    protected final int getStubId() {
        return 0;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }
}
