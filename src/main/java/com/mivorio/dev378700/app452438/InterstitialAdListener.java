/*
 * Relays interstitial ad events to its InterstitialAdController. Both a load and a failure end the
 * loading state, failure and close drop the controller's ad, and close also restores audio that
 * the ad interrupted.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
    final InterstitialAdController owner;

    InterstitialAdListener(InterstitialAdController adController) {
        owner = adController;
    }

    @Override
    public final void onAdLoaded() {
        this.owner.onLoadFinished();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // onLoadFinished runs before the ad is cleared and onLoadFailed is called, so the failure
        // is handled with loading already ended.
        owner.onLoadFinished();
        owner.interstitialAd = null;
        this.owner.onLoadFailed();
    }

    @Override
    public final void onAdClosed() {
        owner.interstitialAd = null;
        Context context = InterstitialHelperBase.adContext;
        // Audio is restored only when an ad context exists and audio was interrupted. A paused
        // item is sent back to AudioService with PLAY_IF_PAUSED and then cleared, so it is not
        // resumed twice; otherwise only the paused flag is reset.
        if (context != null && InterstitialHelperBase.audioInterrupted) {
            InterstitialHelperBase.restoreAudio(context);
            if (InterstitialHelperBase.pausedAudioItem != null) {
                Intent intent = new Intent("com.mivorio.dev378700.app452438.audio.action.PLAY_IF_PAUSED", null, context, AudioService.class);
                intent.putExtra("com.mivorio.dev378700.app452438.extra.AUDIO_ITEM", InterstitialHelperBase.pausedAudioItem);
                context.startService(intent);
                InterstitialHelperBase.pausedAudioItem = null;
            } else {
                InterstitialHelperBase.audioPaused = false;
            }
        }
        // The context is cleared on every close, before the controller is told.
        InterstitialHelperBase.adContext = null;
        owner.onAdDismissed();
    }
}
