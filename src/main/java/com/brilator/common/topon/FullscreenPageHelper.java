/*
 * Keeps one static activity and two static maps keyed by placement id: loading holds ATNative
 * requests in flight, preloaded holds finished ads. load moves a unit from nothing to loading and,
 * on success, to preloaded. take removes the held ad and at once starts the next load, so each
 * unit keeps at most one ad ready or on the way. create swaps the activity and destroys the held
 * ads, while requests already in loading still finish into preloaded.
 */
package com.brilator.common.topon;

import android.app.Activity;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the current activity and preloads native ads for it, one per unit, so a NativeAdView
 * can show one at once.
 */
public class FullscreenPageHelper {
    /**
     * Used as the context for new ATNative requests; while it is null, load does nothing.
     */
    static Activity context;
    static Map<String, NativeAd> preloaded = new HashMap<>();
    static Map<String, ATNative> loading = new HashMap<>();

    public static void attach(Activity activity) {
        context = activity;
    }

    public static Activity getContext() {
        return context;
    }

    /** Starts over for a new activity: ads preloaded for the old one are dropped; loads under way go on. */
    public static void create(Activity activity) {
        context = activity;
        for (NativeAd ad : preloaded.values()) {
            ad.destroy();
        }
        preloaded.clear();
    }

    /**
     * Preloads the unit unless an ad for it is already held or loading; reload drops the held
     * one first. The listener, when given, hears the outcome too.
     */
    public static void load(String placementId, ATNativeNetworkListener listener, boolean reload) {
        if (reload && preloaded.containsKey(placementId)) {
            preloaded.remove(placementId).destroy();
        }
        // A unit that is already held (and was not just dropped by reload) or is in flight is
        // skipped, so at most one request per unit runs at a time.
        if (context == null || preloaded.containsKey(placementId) || loading.containsKey(placementId)) {
            return;
        }
        ATNative atNative = new ATNative(context, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // The ATNative leaves loading before its ad is stored, so afterwards the unit is
                // blocked only by its preloaded entry.
                preloaded.put(placementId, loading.remove(placementId).getNativeAd());
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Clearing the loading entry on failure lets a later load retry the unit.
                loading.remove(placementId);
                if (listener != null) {
                    listener.onNativeAdLoadFail(adError);
                }
            }
        });
        // Registered before the request starts, so a repeated load during the request is skipped.
        loading.put(placementId, atNative);
        atNative.makeAdRequest();
    }

    /** Hands out the preloaded ad for the unit (null when none) and starts preloading the next. */
    public static NativeAd take(String placementId) {
        NativeAd ad = preloaded.remove(placementId);
        if (ad != null) {
            // Only a successful take starts a new preload; a miss returns null without loading
            // anything.
            load(placementId, null, false);
        }
        return ad;
    }
}
