// Stand-in for TopOn's ATInterstitial: every load fills (firm 15) unless -Dtopon.nofill=true,
// and a show plays the ad through: show, video start, video end, close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    final String placementId;
    final Handler handler = new Handler(Looper.getMainLooper());
    ATInterstitialListener listener;
    ATAdInfo ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper, to the listener set at that time. */
    public void load() {
        if (Boolean.getBoolean("topon.nofill")) {
            handler.post(() -> listener.onInterstitialAdLoadFail(new AdError("4001", "no fill")));
            return;
        }
        handler.post(() -> {
            ready = new ATAdInfo(15, placementId, 12.5);
            listener.onInterstitialAdLoaded();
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
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart(info);
            listener.onInterstitialAdVideoEnd(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
