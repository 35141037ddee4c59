/*
 * A FrameLayout that gets one NativeAd either from FullscreenPageHelper's preloaded store or from
 * its own ATNative request, and passes it through onLoaded. onLoaded keeps the ad and, when
 * autoShow is set, show renders it into a fresh ATNativeAdView. When showMask is set, a mask view
 * goes on top. autoShow and showMask are read only when the ad arrives, so set them before loadAd.
 */
package com.brilator.common.topon;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

/**
 * Loads one native ad for a unit and, with auto show, shows it, optionally under a
 * semi-transparent mask. destroy releases the ad and removes its views.
 */
public class NativeAdView extends FrameLayout {
    /**
     * destroyed is set by destroy and never cleared, so a destroyed view never keeps an ad again.
     */
    boolean autoShow, showMask, destroyed;
    ATNative atNative;
    NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    /** With usePreloaded, an ad FullscreenPageHelper holds for the unit is shown without a request. */
    public void loadAd(String placementId, boolean usePreloaded) {
        NativeAd ad = usePreloaded ? FullscreenPageHelper.take(placementId) : null;
        if (ad != null) {
            onLoaded(ad);
            return;
        }
        atNative = new ATNative(getContext(), placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                onLoaded(atNative.getNativeAd());
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // A failure is only logged; the view stays empty and no retry follows.
                Log.e("NativeAdView", "load failed: " + placementId + ", " + adError.getFullErrorInfo());
            }
        });
        atNative.makeAdRequest();
    }

    void onLoaded(NativeAd ad) {
        // An ad that arrives after destroy, such as a slow request, is released at once instead of
        // being kept.
        if (destroyed) {
            ad.destroy();
            return;
        }
        nativeAd = ad;
        if (autoShow) {
            show();
        }
    }

    void show() {
        if (nativeAd == null) {
            return;
        }
        // Clearing first keeps repeated show calls from stacking ad views.
        removeAllViews();
        ATNativeAdView adView = new ATNativeAdView(getContext());
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nativeAd.renderAdView(adView);
        if (showMask) {
            View mask = new View(getContext());
            // ARGB with alpha 0x33, about 20% opaque black; added after the ad view, so it is
            // drawn on top of it.
            mask.setBackgroundColor(0x33000000);
            addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void destroy() {
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        removeAllViews();
    }
}
