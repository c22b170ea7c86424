/*
 * Keeps one static set of ad network objects, shared by every instance, and forwards the
 * activity's create, resume and pause events to each one that exists. As an AdController it also
 * picks a fallback network for a view. showInView advances a shared index, scans forward for a
 * network, links the chosen one to this controller and shows it in the ad parent found around the
 * view. dismiss puts the index back to 0, so the next scan starts again from 1.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.view.View;

public final class AdFallbackManager implements AdController {
    /**
     * Constant false; it feeds maxFallbackIndex and gates the LeadBolt choice in showInView.
     */
    private static final boolean isDebugMode = false;
    private static final boolean isTestMode = false;
    /**
     * All networks are static, so every instance and the static hooks share them; any of them may
     * be null and is checked before each use.
     */
    private static PrimaryAdNetwork primaryNetwork;
    private static NoOpInterstitialAdapter noOpInterstitialAdapter;
    private static NoOpNativeAdapter noOpNativeAdapter;
    private static NoOpVideoAdapter noOpVideoAdapter;
    private static BackupAdNetwork backupNetwork;
    private static NoOpOfferwallAdapter noOpOfferwallAdapter;
    private static NoOpBannerAdapter noOpBannerAdapter;
    /**
     * Each network has an index pair; all start at -1 except noOpBannerProviderFallbackIndex,
     * which starts at 0, and no method of this class changes them.
     */
    private static int primaryNetworkIndex = -1;
    private static int primaryNetworkFallbackIndex = -1;
    private static int backupNetworkIndex = -1;
    private static int backupNetworkFallbackIndex = -1;
    private static int noOpBannerProviderIndex = -1;
    private static int noOpBannerProviderFallbackIndex = 0;
    private static int noOpBannerAdapterIndex = -1;
    private static int noOpBannerAdapterFallbackIndex = -1;
    private static int videoAdNetworkIndex = -1;
    private static int videoAdNetworkFallbackIndex = -1;
    private static int leadBoltNetworkIndex = -1;
    private static int leadBoltNetworkFallbackIndex = -1;
    private static int offerwallNetworkIndex = -1;
    private static int offerwallNetworkFallbackIndex = -1;
    private static int noOpVideoAdapterIndex = -1;
    private static int noOpVideoAdapterFallbackIndex = -1;
    private static int splashNetworkIndex = -1;
    private static int splashNetworkFallbackIndex = -1;
    private static int noOpOfferwallAdapterIndex = -1;
    private static int noOpOfferwallAdapterFallbackIndex = -1;
    private static int appWallNetworkIndex = -1;
    private static int appWallNetworkFallbackIndex = -1;
    private static int noOpNativeAdapterIndex = -1;
    private static int noOpNativeAdapterFallbackIndex = -1;
    private static int noOpInterstitialAdapterIndex = -1;
    private static int noOpInterstitialAdapterFallbackIndex = -1;
    private static int fallbackNetworkIndex = -1;
    private static int fallbackNetworkFallbackIndex = -1;
    private static AppWallNetwork appWallNetwork;
    private static FallbackNetwork fallbackNetwork;
    private static VideoAdNetwork videoAdNetwork;
    /**
     * Stays null until showInView first picks LeadBolt; after that it is reused by later picks and
     * by the lifecycle hooks.
     */
    private static LeadBoltNetwork leadBoltNetwork;
    private static OfferwallNetwork offerwallNetwork;
    private static SplashNetwork splashNetwork;
    private static NoOpBannerProvider noOpBannerProvider;
    private static boolean fallbackActive = false;
    /**
     * Inclusive upper bound of the fallback scan: Math.max(0, 9) gives 9, and with debug on
     * Math.max(1, 9) is also 9.
     */
    private static final int maxFallbackIndex = Math.max(isDebugMode ? 1 : 0, 9);
    /**
     * Static and shared by all instances. It starts at 0, dismiss sets it to 0, and each
     * showInView with a non-null view adds 1 before scanning.
     */
    private static int currentFallbackIndex;

    /**
     * Forwards onCreate to each existing network in a fixed order, from primaryNetwork through
     * fallbackNetwork. A null network is skipped, so the call does nothing before any network
     * exists.
     */
    static void onActivityCreated(Activity activity) {
        if (primaryNetwork != null) {
            primaryNetwork.onActivityCreated(activity);
        }
        if (backupNetwork != null) {
            backupNetwork.onActivityCreated(activity);
        }
        if (noOpBannerProvider != null) {
            noOpBannerProvider.onActivityCreated(activity);
        }
        if (noOpBannerAdapter != null) {
            noOpBannerAdapter.onActivityCreated(activity);
        }
        if (videoAdNetwork != null) {
            videoAdNetwork.onActivityCreated(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityCreated(activity);
        }
        if (offerwallNetwork != null) {
            offerwallNetwork.onActivityCreated(activity);
        }
        if (noOpVideoAdapter != null) {
            noOpVideoAdapter.onActivityCreated(activity);
        }
        if (splashNetwork != null) {
            splashNetwork.onActivityCreated(activity);
        }
        if (noOpOfferwallAdapter != null) {
            noOpOfferwallAdapter.onActivityCreated(activity);
        }
        if (appWallNetwork != null) {
            appWallNetwork.onActivityCreated(activity);
        }
        if (noOpNativeAdapter != null) {
            noOpNativeAdapter.onActivityCreated(activity);
        }
        if (noOpInterstitialAdapter != null) {
            noOpInterstitialAdapter.onActivityCreated(activity);
        }
        if (fallbackNetwork != null) {
            fallbackNetwork.onActivityCreated(activity);
        }
    }

    // Only reads each network; nothing is called on them.
    static void peekNetworks() {
        // Follows the same network order as onActivityCreated.
        if (primaryNetwork != null) {
            PrimaryAdNetwork primary = primaryNetwork;
        }
        if (backupNetwork != null) {
            BackupAdNetwork backup = backupNetwork;
        }
        if (noOpBannerProvider != null) {
            NoOpBannerProvider bannerProvider = noOpBannerProvider;
        }
        if (noOpBannerAdapter != null) {
            NoOpBannerAdapter bannerAdapter = noOpBannerAdapter;
        }
        if (videoAdNetwork != null) {
            VideoAdNetwork videoNetwork = videoAdNetwork;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork leadBolt = leadBoltNetwork;
        }
        if (offerwallNetwork != null) {
            OfferwallNetwork offerwall = offerwallNetwork;
        }
        if (noOpVideoAdapter != null) {
            NoOpVideoAdapter videoAdapter = noOpVideoAdapter;
        }
        if (splashNetwork != null) {
            SplashNetwork splash = splashNetwork;
        }
        if (noOpOfferwallAdapter != null) {
            NoOpOfferwallAdapter offerwallAdapter = noOpOfferwallAdapter;
        }
        if (appWallNetwork != null) {
            AppWallNetwork appWall = appWallNetwork;
        }
        if (noOpNativeAdapter != null) {
            NoOpNativeAdapter nativeAdapter = noOpNativeAdapter;
        }
        if (noOpInterstitialAdapter != null) {
            NoOpInterstitialAdapter interstitialAdapter = noOpInterstitialAdapter;
        }
        if (fallbackNetwork != null) {
            FallbackNetwork fallback = fallbackNetwork;
        }
    }

    /**
     * Forwards resume to each existing network in the same order as onActivityCreated, so every
     * network sees events in one consistent sequence; null entries are skipped.
     */
    static void onActivityResumed(Activity activity) {
        if (primaryNetwork != null) {
            primaryNetwork.onActivityResumed(activity);
        }
        if (backupNetwork != null) {
            backupNetwork.onActivityResumed(activity);
        }
        if (noOpBannerProvider != null) {
            noOpBannerProvider.onActivityResumed(activity);
        }
        if (noOpBannerAdapter != null) {
            noOpBannerAdapter.onActivityResumed(activity);
        }
        if (videoAdNetwork != null) {
            videoAdNetwork.onActivityResumed(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityResumed(activity);
        }
        if (offerwallNetwork != null) {
            offerwallNetwork.onActivityResumed(activity);
        }
        if (noOpVideoAdapter != null) {
            noOpVideoAdapter.onActivityResumed(activity);
        }
        if (splashNetwork != null) {
            splashNetwork.onActivityResumed(activity);
        }
        if (noOpOfferwallAdapter != null) {
            noOpOfferwallAdapter.onActivityResumed(activity);
        }
        if (appWallNetwork != null) {
            appWallNetwork.onActivityResumed(activity);
        }
        if (noOpNativeAdapter != null) {
            noOpNativeAdapter.onActivityResumed(activity);
        }
        if (noOpInterstitialAdapter != null) {
            noOpInterstitialAdapter.onActivityResumed(activity);
        }
        if (fallbackNetwork != null) {
            fallbackNetwork.onActivityResumed(activity);
        }
    }

    /**
     * Same body as peekNetworks: each non-null network is read into a local, and nothing is called
     * on it.
     */
    static void peekNetworksQuietly() {
        if (primaryNetwork != null) {
            PrimaryAdNetwork primary = primaryNetwork;
        }
        if (backupNetwork != null) {
            BackupAdNetwork backup = backupNetwork;
        }
        if (noOpBannerProvider != null) {
            NoOpBannerProvider bannerProvider = noOpBannerProvider;
        }
        if (noOpBannerAdapter != null) {
            NoOpBannerAdapter bannerAdapter = noOpBannerAdapter;
        }
        if (videoAdNetwork != null) {
            VideoAdNetwork videoNetwork = videoAdNetwork;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork leadBolt = leadBoltNetwork;
        }
        if (offerwallNetwork != null) {
            OfferwallNetwork offerwall = offerwallNetwork;
        }
        if (noOpVideoAdapter != null) {
            NoOpVideoAdapter videoAdapter = noOpVideoAdapter;
        }
        if (splashNetwork != null) {
            SplashNetwork splash = splashNetwork;
        }
        if (noOpOfferwallAdapter != null) {
            NoOpOfferwallAdapter offerwallAdapter = noOpOfferwallAdapter;
        }
        if (appWallNetwork != null) {
            AppWallNetwork appWall = appWallNetwork;
        }
        if (noOpNativeAdapter != null) {
            NoOpNativeAdapter nativeAdapter = noOpNativeAdapter;
        }
        if (noOpInterstitialAdapter != null) {
            NoOpInterstitialAdapter interstitialAdapter = noOpInterstitialAdapter;
        }
        if (fallbackNetwork != null) {
            FallbackNetwork fallback = fallbackNetwork;
        }
    }

    /**
     * Forwards pause in the same order as create and resume. A network created between calls, such
     * as LeadBolt after a fallback pick, receives events from the next call on.
     */
    static void onActivityPaused(Activity activity) {
        if (primaryNetwork != null) {
            primaryNetwork.onActivityPaused(activity);
        }
        if (backupNetwork != null) {
            backupNetwork.onActivityPaused(activity);
        }
        if (noOpBannerProvider != null) {
            noOpBannerProvider.onActivityPaused(activity);
        }
        if (noOpBannerAdapter != null) {
            noOpBannerAdapter.onActivityPaused(activity);
        }
        if (videoAdNetwork != null) {
            videoAdNetwork.onActivityPaused(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityPaused(activity);
        }
        if (offerwallNetwork != null) {
            offerwallNetwork.onActivityPaused(activity);
        }
        if (noOpVideoAdapter != null) {
            noOpVideoAdapter.onActivityPaused(activity);
        }
        if (splashNetwork != null) {
            splashNetwork.onActivityPaused(activity);
        }
        if (noOpOfferwallAdapter != null) {
            noOpOfferwallAdapter.onActivityPaused(activity);
        }
        if (appWallNetwork != null) {
            appWallNetwork.onActivityPaused(activity);
        }
        if (noOpNativeAdapter != null) {
            noOpNativeAdapter.onActivityPaused(activity);
        }
        if (noOpInterstitialAdapter != null) {
            noOpInterstitialAdapter.onActivityPaused(activity);
        }
        if (fallbackNetwork != null) {
            fallbackNetwork.onActivityPaused(activity);
        }
    }

    /**
     * Empty; calling it changes no state.
     */
    static void noOp() {
    }

    /**
     * Resets the shared scan position. Because the index is static, a dismiss from any instance
     * affects the next showInView of every instance.
     */
    @Override
    public final void dismiss() {
        // The message is built from the old value before the assignment, so it holds the index
        // being replaced.
        StringBuilder sb = new StringBuilder("resetting mCurrentFallbackIndex from ");
        sb.append(currentFallbackIndex);
        sb.append(" to ");
        sb.append(0);
        // After this, the next showInView scans from index 1 again.
        currentFallbackIndex = 0;
    }

    /**
     * Tries to place a fallback ad in the area around the given view. It returns nothing, so
     * callers cannot tell whether an ad was shown.
     */
    @Override
    public final void showInView(Activity activity, View view) {
        // With a null view nothing happens, and the index is not advanced either.
        if (view != null) {
            StringBuilder sb = new StringBuilder("getNextFallbackNetwork - mCurrentFallbackIndex is: ");
            sb.append(currentFallbackIndex);
            StringBuilder sb2 = new StringBuilder("getNextFallbackNetwork starting from: ");
            sb2.append(currentFallbackIndex + 1);
            // Stays null unless the scan picks a network; while it is null, both the linking and
            // the showing below are skipped.
            AdNetworkBase next = null;
            // Advanced before the scan, so each call starts one past the previous start. For
            // example, after dismiss the first call scans 1 to 9 and the next scans 2 to 9; once
            // the index passes 9, the loop body never runs.
            currentFallbackIndex++;
            // Scans from the next index on; LeadBolt is the only network that can be picked.
            for (int index = currentFallbackIndex; next == null && index <= maxFallbackIndex; index++) {
                // A network is chosen here only when isDebugMode is set and the index is -1.
                if (isDebugMode && index == -1) {
                    if (leadBoltNetwork == null) {
                        leadBoltNetwork = new LeadBoltNetwork();
                    }
                    // Setting next ends the loop through its next == null condition, so at most
                    // one network is chosen per call.
                    next = leadBoltNetwork;
                    StringBuilder sb3 = new StringBuilder("chose LeadBolt, index: ");
                    sb3.append(index);
                }
            }
            if (next != null) {
                // The chosen network is linked to this controller and flagged as a fallback before
                // it is shown.
                next.adController = this;
                next.isFallback = true;
            }
            if (next != null) {
                // The ad is placed only when the network's stub is found around the view.
                View adParent = ViewFinder.findAdParent(view, next.getStubId());
                // If the stub is not found, the network is not shown, but the index stays
                // advanced, so the next call still moves on.
                if (adParent != null) {
                    // The result of tryShow is ignored, so a failed show does not start another
                    // scan.
                    next.tryShow(activity, adParent);
                }
            }
        }
    }
}
