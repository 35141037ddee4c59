// Stand-in for what TopOn's interstitial and rewarded video ads share: every load fills (firm 15)
// unless -Dtopon.nofill=true; a show of a ready ad plays it through on the main looper.
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class ATPlayableAd {
    protected final String placementId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    ATAdInfo ready;

    protected ATPlayableAd(String placementId) {
        this.placementId = placementId;
    }

    protected abstract void loaded();

    protected abstract void failed(AdError error);

    protected abstract void play(ATAdInfo info);

    /** Answers on the main looper, to the listener set at that time. */
    public void load() {
        if (Boolean.getBoolean("topon.nofill")) {
            handler.post(() -> failed(new AdError("4001", "no fill")));
            return;
        }
        handler.post(() -> {
            ready = new ATAdInfo(15, placementId, 12.5);
            loaded();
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
        handler.post(() -> play(info));
    }
}
