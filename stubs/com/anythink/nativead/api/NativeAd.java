// Stand-in for TopOn's NativeAd: one filled native ad that renders a text view into an ATNativeAdView.
package com.anythink.nativead.api;

import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    final ATAdInfo adInfo;
    ATNativeAdView container;

    public NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public void renderAdView(ATNativeAdView view) {
        container = view;
        TextView text = new TextView(view.getContext());
        text.setText("原生广告 " + adInfo.getTopOnPlacementId());
        text.setPadding(24, 24, 24, 24);
        view.addView(text);
    }

    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
