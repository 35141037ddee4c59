/*
 * Implements every ATInterstitialListener callback as a no-op, so a caller can subclass it and
 * override only the events it needs, such as load or close. Nothing here keeps state or forwards
 * events to anyone else.
 */
package com.brilator.common.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;

/**
 * Empty defaults for every interstitial callback, so callers override only the ones they need.
 */
public class InterstitialAdListener implements ATInterstitialListener {
    @Override
    public void onInterstitialAdLoaded() {
    }

    /**
     * Load failures are dropped silently unless a subclass overrides this.
     */
    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
    }
}
