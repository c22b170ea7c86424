/*
 * One static check: it asks ConnectivityManager for the active network and counts the device ready
 * only when that network exists and is connected.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks on the device before an ad is put on screen.
 */
final class DeviceUtils {
    /**
     * True when the device is online, so an ad network can fetch an ad.
     */
    static boolean isReady(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline instead of
        // throwing.
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
