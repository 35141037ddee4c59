// Stand-in for TopOn's ATRewardVideoAd: loads fill as ATPlayableAd says, and a show plays the video
// through: play start, reward, play end, close.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATPlayableAd;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * A show fires play start, reward, play end and close at once, with no video shown, unlike the
 * SDK, where they follow the viewing.
 */
public class ATRewardVideoAd extends ATPlayableAd {
    ATRewardVideoListener listener;
    ATAppDownloadListener downloadListener;
    Map<String, Object> localExtra;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** What the last setLocalExtra gave, so a run or a test can read it. */
    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    @Override
    protected void loaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void failed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void play(ATAdInfo info) {
        listener.onRewardedVideoAdPlayStart(info);
        listener.onReward(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
