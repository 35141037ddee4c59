/*
 * Implements every ATRewardVideoListener callback as a no-op and adds onAdDone, also a no-op, so a
 * subclass overrides only what it needs. onAdDone carries the ad info, the scene string and a
 * success flag for the server's reward report.
 */
package com.brilator.common.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * Empty defaults for every rewarded video callback, plus onAdDone, which ToponManager calls once
 * the reward report to the server has answered (success true) or failed (false).
 */
public class RewardVideoCallback implements ATRewardVideoListener {
    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
    }

    /**
     * Play failures are dropped silently unless a subclass overrides this.
     */
    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
    }

    public void onAdDone(ATAdInfo info, String scene, boolean success) {
    }
}
