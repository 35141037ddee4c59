// Stand-in for TopOn's banner view: loadAd fills on the main looper and shows a plain placeholder
// for its placement, unless -Dtopon.nofill=true; destroy removes it.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ATBannerView extends FrameLayout {
    String placementId;
    boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        if (Boolean.getBoolean("topon.nofill")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("横幅广告 " + placementId);
            text.setPadding(24, 24, 24, 24);
            addView(text);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
