// Stand-in for TopOn's native ad loader: a request fills (firm 15) on the main looper unless
// -Dtopon.nofill=true; getNativeAd hands the filled ad out once.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATNative {
    final String placementId;
    final ATNativeNetworkListener listener;
    NativeAd ready;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (Boolean.getBoolean("topon.nofill")) {
            handler.post(() -> listener.onNativeAdLoadFail(new AdError("4001", "no fill")));
            return;
        }
        handler.post(() -> {
            ready = new NativeAd(new ATAdInfo(15, placementId, 12.5));
            listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = ready;
        ready = null;
        return ad;
    }
}
