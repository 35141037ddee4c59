// Stand-in for TopOn's ATSplashAd: loadAd fills (firm 15) unless -Dtopon.nofill=true; show puts
// an ad view with a skip button into the container. Tapping the ad clicks it; skip, dismiss()
// or 5 seconds on the main looper dismiss it.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    final String placementId;
    final ATSplashAdListener listener;
    final Handler handler = new Handler(Looper.getMainLooper());
    Map<String, Object> localExtra;
    ATAdInfo ready, shown;
    ViewGroup container;
    FrameLayout adView;

    /**
     * The context, the request info and timeoutMs are ignored here, and onAdLoadTimeout is never
     * called, unlike the SDK, which honours the timeout.
     */
    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener, int timeoutMs) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean isAdReady() {
        return ready != null;
    }

    public void loadAd() {
        if (Boolean.getBoolean("topon.nofill")) {
            handler.post(() -> listener.onNoAdError(new AdError("4001", "no fill")));
            return;
        }
        handler.post(() -> {
            ready = new ATAdInfo(15, placementId, 12.5);
            listener.onAdLoaded(false);
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (ready == null) {
            return;
        }
        shown = ready;
        ready = null;
        this.container = container;
        adView = new FrameLayout(activity);
        TextView ad = new TextView(activity);
        ad.setText("开屏广告");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(v -> listener.onAdClick(shown));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setOnClickListener(v -> dismiss());
        adView.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        adView.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        container.addView(adView, new FrameLayout.LayoutParams(-1, -1));
        listener.onAdShow(shown);
        handler.postDelayed(this::dismiss, 5000);
    }

    /** Removes the shown ad and reports the dismiss; does nothing when none is shown. */
    public void dismiss() {
        if (adView == null) {
            return;
        }
        container.removeView(adView);
        adView = null;
        listener.onAdDismiss(shown, new ATSplashAdExtraInfo());
    }
}
