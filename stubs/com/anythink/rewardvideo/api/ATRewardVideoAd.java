// Stand-in for TopOn's ATRewardVideoAd: every load fills (firm 15) unless -Dtopon.nofill=true,
// and a show plays the video through: play start, reward, play end, close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    final String placementId;
    final Handler handler = new Handler(Looper.getMainLooper());
    ATRewardVideoListener listener;
    ATAppDownloadListener downloadListener;
    Map<String, Object> localExtra;
    ATAdInfo ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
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

    /** Answers on the main looper, to the listener set at that time. */
    public void load() {
        if (Boolean.getBoolean("topon.nofill")) {
            handler.post(() -> listener.onRewardedVideoAdFailed(new AdError("4001", "no fill")));
            return;
        }
        handler.post(() -> {
            ready = new ATAdInfo(15, placementId, 12.5);
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready);
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /** Does nothing when no ad is ready; the callbacks follow on the main looper. */
    public void show(Activity activity, String scenario) {
        ATAdInfo info = ready;
        if (info == null) {
            return;
        }
        ready = null;
        handler.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
