/*
 * Wraps the TopOn (AnyThink) ad SDK for interstitial and rewarded-video placements, resolving
 * placement ids once at class load and setting up the SDK with channel data in init. One ad object
 * per placement id is kept in static maps, each with a load-state integer (failed, loading,
 * loaded) that decides whether a new load is started. The show methods look up or create the
 * cached ad and swap in a listener that updates state, forwards to the caller's listener, logs
 * analytics events and sends tracking to ApiClient. Then they either show a ready ad or start a
 * load. After an ad is shown or closed its state is set back so that a delayed or immediate reload
 * refills the placement. Public static flags hold the last click, show and play status and are
 * shared by all placements.
 */
package com.brilator.common.topon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.helper.AppContextProvider;
import com.brilator.common.helper.EventReporter;
import com.brilator.common.helper.LockScreenManager;
import com.brilator.common.model.RskInfo;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.core.R;
import com.brilator.game.GameApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the caches, load states and flags below are process-wide and shared
 * by every caller and placement.
 */
public class ToponManager {
    /**
     * Each id is resolved during class initialization, so AppContextProvider must already have a
     * context when this class is first touched. Entries with a null key skip the preferences and
     * come from the string resource, or else from the literal fallback. If resolving throws, the
     * exception is swallowed and the field is null.
     */
    public static final String gdtAppId = getStringOrDefault(null, R.string.GDT_APP_ID, "YOUR_GDT_APP_ID");
    public static final String ttAppId = getStringOrDefault(null, R.string.TT_APP_ID, "YOUR_TT_APP_ID");
    public static final String unitSplashTtId = getStringOrDefault(null, R.string.UNIT_SPLASH_TT_ID_DEFAULT, "887419043");
    public static final String unitSplashSourceId = getStringOrDefault(null, R.string.UNIT_SPLASH_SOURCE_ID_DEFAULT, "265642");
    public static final String toponAppKey = getStringOrDefault(null, R.string.TOPON_APP_KEY, "YOUR_TOPON_APP_KEY");
    public static final String toponAppId = getStringOrDefault(null, R.string.TOPON_APP_ID, "YOUR_TOPON_APP_ID");
    /**
     * Keyed entries check AppPrefs.prefs first, so a stored value under that key wins over the
     * string resource, and the resource wins over the literal fallback.
     */
    public static final String unitNativeBig = getStringOrDefault("UNIT_NATIVE_BIG_DEFAULT", R.string.UNIT_NATIVE_BIG_DEFAULT, "b5ff69b0c9c6af");
    public static final String unitNativeSmall = getStringOrDefault("UNIT_NATIVE_SMALL_DEFAULT", R.string.UNIT_NATIVE_SMALL_DEFAULT, "b5ff699fae5e5a");
    public static final String unitIntFullscreen = getStringOrDefault("UNIT_INT_FULLSCREEN_DEFAULT", R.string.UNIT_INT_FULLSCREEN_DEFAULT, "b5ff6810f17a5b");
    public static final String unitInt = getStringOrDefault("UNIT_INT_DEFAULT", R.string.UNIT_INT_DEFAULT, "b5ff6809823828");
    public static final String unitRewardVideo = getStringOrDefault("UNIT_RV_DEFAULT", R.string.UNIT_RV_DEFAULT, "b5ff6804f817bf");
    public static final String unitSplash = getStringOrDefault("UNIT_SPLASH", R.string.UNIT_SPLASH, "b5ff58935db3b3");

    public static final String unitBanner = getStringOrDefault("UNIT_BANNER", R.string.UNIT_BANNER, "b5ff58935db3b3");

    public static final String unitOtherIntFullscreen = getStringOrDefault("UNIT_OTHER_INT_FULLSCREEN", R.string.UNIT_OTHER_INT_FULLSCREEN, "b600685c4a3b28");
    public static final String unitOtherInt = getStringOrDefault("UNIT_OTHER_INT", R.string.UNIT_OTHER_INT, "b601684711bd28");

    public static final String unitOtherNative = getStringOrDefault("UNIT_OTHER_NATIVE_DEFAULT", R.string.UNIT_OTHER_NATIVE_DEFAULT, "b601684711bd28");
    public static final String unitOtherNative2 = getStringOrDefault("UNIT_OTHER_NATIVE_DEFAULT2", R.string.UNIT_OTHER_NATIVE_DEFAULT2, "b601684711bd28");
    public static final String unitOtherNativeSmall = getStringOrDefault("UNIT_OTHER_NATIVE_SMALL", R.string.UNIT_OTHER_NATIVE_SMALL, "b601684711bd28");
    public static final String unitOtherNativePop= getStringOrDefault("UNIT_OTHER_NATIVE_POP", R.string.UNIT_OTHER_NATIVE_POP, "b601684711bd28");

    /**
     * Load-state values stored in the two state maps. A missing map entry is handled the same as
     * STATE_FAILED by every reload check below.
     */
    public static int STATE_FAILED = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_LOADED = 2;

    /**
     * These maps are keyed by placement id, and entries in the state and ad maps are only
     * overwritten, never removed.
     */
    static Map<String, Integer> rewardVideoLoadStates = new HashMap<>();
    static Map<String, Integer> interstitialLoadStates = new HashMap<>();
    static Map<String, ATRewardVideoAd> rewardVideoAds = new HashMap<>();
    /**
     * Holds at most one deferred show per placement. A later showRewardVideo call for the same id
     * replaces the earlier task, and the task is removed after it runs on load.
     */
    static Map<String, Runnable> pendingRewardVideoTasks = new HashMap<>();
    static Map<String, ATInterstitial> interstitialAds = new HashMap<>();

    /**
     * Reset at the start of each show call and set by the listener callbacks, so they describe
     * only the most recent show.
     */
    public static boolean fullscreenClicked = false;
    public static boolean rewardVideoClicked = false;
    public static boolean interstitialClicked = false;
    public static boolean fullscreenShown = false;
    public static boolean rewardVideoPlaying = false;
    /**
     * Set by init. A null value means isFullscreenUnit matches only the two built-in fullscreen
     * ids.
     */
    public static ChannelConfig channelConfig = null;
    /**
     * Updated on rewarded-video play start, and only when the ad info carries a non-empty request
     * id, so it keeps the previous id otherwise.
     */
    public static String lastRequestId = "";

    /**
     * Must run before any load. It stores the channel config, optionally turns on SDK debug
     * checks, starts the SDK with the application context, pushes channel data, and gives WebView
     * a per-process data directory.
     */
    public static void init(Context context, ChannelConfig channelConfig, boolean debug) {
        ToponManager.channelConfig = channelConfig;
        // The log and toast text are built from the app id, SDK version name, channel, sub channel
        // and debug flag.
        String configInfo = "TopOn SDK version: " + toponAppId + ", " + ATSDK.getSDKVersionName() +
                ", sc: " + AppPrefs.channel +
                ", sc2:" + AppPrefs.subChannel +
                ", debug:" + debug;
        LogUtils.i("ToponManager", configInfo);
        // Debug mode shows the config as a toast and turns on network logging and the SDK
        // integration check before the SDK is initialized.
        if (debug) {
            ToastUtils.showShort(configInfo);
            ATSDK.setNetworkLogDebug(debug);
            ATSDK.integrationChecking(context);
        }

        ATSDK.init(context.getApplicationContext(), toponAppId, toponAppKey);
        // Runs after ATSDK.init so the channel and custom map are applied to the SDK that was just
        // started.
        initChannelMap();
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28.
        // The suffix must be set before any WebView is used in that process, or Android throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            // In the main process the process name equals the package name, so only secondary
            // processes get a suffix.
            if (!packageName.equals(processName)) {
                // Separate WebView data directory for non-main processes
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Pushes channel, sub channel and a custom map to the SDK. It may be called again after the
     * user record changes, so that a server-provided sub channel takes effect.
     */
    public static void initChannelMap() {
        // Both values use the same rule: the sub channel if it is set, otherwise the channel. For
        // example, channel "a" with an empty sub channel gives "a" for both.
        String sdkChannel = !TextUtils.isEmpty(AppPrefs.subChannel) ? AppPrefs.subChannel : AppPrefs.channel;
        String sdkSubChannel = !TextUtils.isEmpty(AppPrefs.subChannel) ? AppPrefs.subChannel : AppPrefs.channel;
        // Only the sub channel is overridden by the user's reg_sc2. The channel keeps the value
        // chosen above.
        if(AppPrefs.getUser() != null && !TextUtils.isEmpty(AppPrefs.getUser().getReg_sc2())) {//如果服务器下发，则使用该值
            sdkSubChannel = AppPrefs.getUser().getReg_sc2();
        }

        ATSDK.setChannel(sdkChannel);
        ATSDK.setSubChannel(sdkSubChannel);

        Map<String, Object> map = new HashMap<>();
        // Null or empty values become "" so the custom map never holds null for sc or sc2.
        sdkChannel = TextUtils.isEmpty(sdkChannel) ? "" : sdkChannel;
        sdkSubChannel = TextUtils.isEmpty(sdkSubChannel) ? "" : sdkSubChannel;
        map.put("sc", sdkChannel);
        map.put("sc2", sdkSubChannel);
        // The source key is added only when a user record exists, with null or empty mapped to "".
        if(AppPrefs.getUser() != null) {
            String userSource = AppPrefs.getUser().getSource();
            userSource = TextUtils.isEmpty(userSource) ? "" : userSource;
            LogUtils.d("ToponManager","userSource: " + userSource);
            map.put("source", userSource);
        }else {
            LogUtils.d("ToponManager","userSource is empty");
        }

        ATSDK.initCustomMap(map);
    }

    /**
     * Resolves the rewarded-video ad for a placement from the cache, or creates and loads it. If
     * that still yields null, it falls back to the default rewarded-video unit.
     */
    public static ATRewardVideoAd getRewardVideoAd(Context context, String placementId) {
        ATRewardVideoAd rewardVideoAd = rewardVideoAds.get(placementId);
        if (rewardVideoAd == null) {
            rewardVideoAd = getOrCreateRewardVideoAd(context, placementId);
        }
        if(rewardVideoAd == null) {
            rewardVideoAd = getRewardVideoAd(context, unitRewardVideo);
        }
        return rewardVideoAd;
    }

    /**
     * Creates an interstitial on first request. Its listener only records loaded or failed state.
     * The method starts a load, marks the placement LOADING, caches the ad and reports an
     * ad_request tagged "full" or "int". Later calls return the cached ad without loading again.
     */
    static ATInterstitial getOrCreateInterstitial(Activity activity, String placementId) {
        ATInterstitial interstitialAd;
        interstitialAd = interstitialAds.get(placementId);
        if (interstitialAd == null) {
            interstitialAd = new ATInterstitial(activity, placementId);
            // Placeholder listener: showInterstitial replaces it with its own listener before any
            // show, and this one keeps the state map correct for preloads made through the
            // getters.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    super.onInterstitialAdLoaded();
                    interstitialLoadStates.put(placementId, ToponManager.STATE_LOADED);
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    super.onInterstitialAdLoadFail(adError);
                    interstitialLoadStates.put(placementId, ToponManager.STATE_FAILED);
                }
            });
            interstitialAd.load();
            interstitialLoadStates.put(placementId, ToponManager.STATE_LOADING);
            interstitialAds.put(placementId, interstitialAd);
            String type = isFullscreenUnit(placementId) ? "full" : "int";
            ApiClient.reportAdTrack(placementId, type, "", "ad_request", "", null, null);
        }
        return interstitialAd;
    }

    /**
     * Case-insensitive match against the two built-in fullscreen ids, plus any ids listed in
     * channelConfig. For example, with the config listing "ABC", the id "abc" counts as
     * fullscreen. An empty or null list adds nothing.
     */
    public static boolean isFullscreenUnit(String placementId) {
        boolean isFullscreen = unitIntFullscreen.equalsIgnoreCase(placementId) || unitOtherIntFullscreen.equalsIgnoreCase(placementId);
        if(channelConfig != null) {
            List<String> fullscreenUnits = channelConfig.getFullscreenUnits();
            if(fullscreenUnits != null && fullscreenUnits.size() > 0) {
                for (String fullscreenUnit : fullscreenUnits) {
                    if(fullscreenUnit.equalsIgnoreCase(placementId)) {
                        isFullscreen = true;
                        break;
                    }
                }
            }
        }
        return isFullscreen;
    }

    /**
     * A single flag shared by all placements. The last showInterstitial call sets it, and the next
     * onInterstitialAdShow clears it.
     */
    static boolean autoShowOnLoad = false;

    /**
     * Convenience overload with no scene and no auto-show.
     */
    public static boolean showInterstitial(Activity activity, String placementId, ATInterstitialListener atInterstitialListener) {
        return showInterstitial(activity, placementId, atInterstitialListener, null);
    }

    /**
     * Convenience overload that never auto-shows on load.
     */
    public static boolean showInterstitial(Activity activity, String placementId, ATInterstitialListener atInterstitialListener, String scene) {
        return showInterstitial(activity, placementId, false, atInterstitialListener, scene);
    }

    /**
     * Returns true only when a ready ad was shown at once. Otherwise it starts a load if none is
     * running and returns false. The ad then appears on load only when showWhenLoaded is true.
     */
    public static boolean showInterstitial(Activity activity, String placementId, boolean showWhenLoaded, ATInterstitialListener atInterstitialListener, String scene) {
        // A user risk level of 4 or more blocks interstitials entirely: no event, no load and no
        // tracking.
        if(AppPrefs.getUser() != null && AppPrefs.getUser().getRisk_level() >= 4) {
            return false;
        }
        // The scene may be null, which is stored as is in the event map.
        Map<String, String> event = new HashMap<>();
        event.put("ads_type", "int");
        event.put("scene", scene);
        EventReporter.reportEventWithParams(activity, "lc_topon", event);
        LogUtils.d("ToponManager", "showInt: " + placementId);
        // A true showWhenLoaded value makes the ad show itself as soon as a load completes.
        autoShowOnLoad = showWhenLoaded;
        ATInterstitial interstitialAd = interstitialAds.get(placementId);
        if (interstitialAd == null) {
            interstitialAd = getOrCreateInterstitial(activity, placementId);
        }
        String adsType = isFullscreenUnit(placementId) ? "full" : "int";
        ATInterstitial finalInterstitialAd = interstitialAd;
        // The listener is replaced on every call, so callbacks reach only the latest caller's
        // listener and scene. The state-only listener from creation is dropped.
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                interstitialLoadStates.put(placementId, ToponManager.STATE_LOADED);
                LogUtils.d("ToponManager", "onInterstitialAdLoaded: " + placementId);
                logInterstitialEvent(placementId, "onInterstitialAdLoaded");
                // Only auto-shows if the flag is still set at load time. A later call with
                // showWhenLoaded false turns it off for this pending load too.
                if(autoShowOnLoad) {
                    finalInterstitialAd.show(activity);
                    // fullscreenShown is set only for units that are not fullscreen ones, matching
                    // the check in onInterstitialAdShow and onInterstitialAdClose.
                    if(!ToponManager.isFullscreenUnit(placementId)) {
                        fullscreenShown = true;
                    }
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                interstitialLoadStates.put(placementId, ToponManager.STATE_FAILED);
                LogUtils.d("ToponManager", "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                logInterstitialEvent(placementId, "onInterstitialAdLoadFail");
                // Load failures are forwarded to the caller, but no retry is scheduled here. A
                // later show call or close triggers the next load.
                if (atInterstitialListener != null) {
                    atInterstitialListener.onInterstitialAdLoadFail(adError);
                }
                ApiClient.reportAdTrack(placementId, adsType, scene, "ad_get_error", "", "", null);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                // Clicks on fullscreen units and plain interstitials set separate flags.
                if (isFullscreenUnit(placementId)) {
                    fullscreenClicked = true;
                } else {
                    interstitialClicked = true;
                }
                logInterstitialEvent(placementId, "onInterstitialAdClicked");
                if (atInterstitialListener != null) {
                    atInterstitialListener.onInterstitialAdClicked(atAdInfo);
                }
                ApiClient.reportAdTrack(placementId, adsType, scene, "ad_click", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), null);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                // Cleared first so that a reload finishing later does not pop another ad on its
                // own.
                autoShowOnLoad = false;
                LogUtils.d("ToponManager", "int ad onAdImpressed: " + placementId + ", fullscreen=" + isFullscreenUnit(placementId) + ", " + GsonUtils.toJson(buildAdReportMap(atAdInfo)));
                logInterstitialEvent(placementId, "onInterstitialAdShow");
                if (atInterstitialListener != null) {
                    atInterstitialListener.onInterstitialAdShow(atAdInfo);
                }
                ApiClient.reportAdTrack(placementId, adsType, scene, "ad_expose", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), null);
                // Uses the placement id from the ad info rather than the captured id, and skips
                // the flag when the ad info is null.
                if (atAdInfo != null && !isFullscreenUnit(atAdInfo.getTopOnPlacementId())) {
                    fullscreenShown = true;
                }
                // Mark as failed so the delayed task below may reload the placement
                interstitialLoadStates.put(placementId, ToponManager.STATE_FAILED);
                // Fullscreen and plain units read separate config switches and delays. A switch of
                // zero or less disables the reload on show, leaving it to the close handler.
                if (isFullscreenUnit(placementId)) {
                    if(AppPrefs.getConfig().aFullLoadOnPlayStart > 0) {
                        LockScreenManager.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Integer loadState = interstitialLoadStates.get(placementId);
                                // Reloads only if nothing else has started a load during the
                                // delay, so a load from the close handler is not duplicated.
                                if (loadState == null || loadState == ToponManager.STATE_FAILED) {
                                    finalInterstitialAd.load();
                                    interstitialLoadStates.put(placementId, ToponManager.STATE_LOADING);
                                    ApiClient.reportAdTrack(placementId, adsType, "", "ad_request", "", null, null);
                                }
                            }
                        }, AppPrefs.getConfig().aFullLoadOnPlayStartDelayMs);
                    }
                } else {
                    if(AppPrefs.getConfig().aIntLoadOnPlayStart > 0) {
                        LockScreenManager.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Integer loadState = interstitialLoadStates.get(placementId);
                                if (loadState == null || loadState == ToponManager.STATE_FAILED) {
                                    finalInterstitialAd.load();
                                    interstitialLoadStates.put(placementId, ToponManager.STATE_LOADING);
                                    ApiClient.reportAdTrack(placementId, adsType, "", "ad_request", "", null, null);
                                }
                            }
                        }, AppPrefs.getConfig().aIntLoadOnPlayStartDelayMs);
                    }
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // Clears fullscreenShown for plain units, matching where the load and show
                // handlers set it.
                if (!ToponManager.isFullscreenUnit(placementId)) {
                    fullscreenShown = false;
                }
                logInterstitialEvent(placementId, "onInterstitialAdClose");
                if (atInterstitialListener != null) {
                    atInterstitialListener.onInterstitialAdClose(atAdInfo);
                }
                ApiClient.reportAdTrack(placementId, adsType, scene, "ad_close", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), null);
                // Reload after close unless a load is already in progress
                Integer loadState = interstitialLoadStates.get(placementId);
                // If the reload on show already ran, the state is LOADING and nothing is done
                // here. If it is disabled, this is where the placement is refilled.
                if (loadState == null || loadState == ToponManager.STATE_FAILED) {
                    finalInterstitialAd.load();
                    interstitialLoadStates.put(placementId, ToponManager.STATE_LOADING);
                    ApiClient.reportAdTrack(placementId, adsType, "", "ad_request", "", null, null);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                logInterstitialEvent(placementId, "onInterstitialAdVideoStart");
                if (atInterstitialListener != null) {
                    atInterstitialListener.onInterstitialAdVideoStart(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                logInterstitialEvent(placementId, "onInterstitialAdVideoEnd");
                if (atInterstitialListener != null) {
                    atInterstitialListener.onInterstitialAdVideoEnd(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e("ToponManager", "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
                // A video error clears fullscreenShown for any unit, unlike close, which clears it
                // only for plain units.
                fullscreenShown = false;
                logInterstitialEvent(placementId, "onInterstitialAdVideoError");
                if (atInterstitialListener != null) {
                    atInterstitialListener.onInterstitialAdVideoError(adError);
                }
                ApiClient.reportAdTrack(placementId, adsType, scene, "ad_release_error", "", adError, null);
            }
        });
        // Flags are reset before the ready check, so a call that only starts a load still clears
        // the previous show's status.
        fullscreenShown = interstitialClicked = fullscreenClicked = false;
        if (interstitialAd.isAdReady()) {
            fullscreenShown = true;
            // An empty or null scene uses the show overload without a scene.
            if(TextUtils.isEmpty(scene)) {
                interstitialAd.show(activity);
            }else {
                interstitialAd.show(activity, scene);
            }
            return true;
        } else {
            // The map value is unboxed and compared with STATE_LOADING. The placement always has
            // an entry here because creation stores LOADING.
            if(interstitialLoadStates.get(placementId) != ToponManager.STATE_LOADING) {
                interstitialAd.load();
                interstitialLoadStates.put(placementId, ToponManager.STATE_LOADING);
                ApiClient.reportAdTrack(placementId, adsType, "", "ad_request", "", null, null);
            }
        }
        return false;
    }

    /**
     * Ensures the fullscreen page helper is bound to a live activity, re-creating it when its
     * context is missing, finishing or destroyed. It then asks it to load the placement.
     */
    public static void showFullscreenPage(Activity activity, String placementId) {
        FullscreenPageHelper.attach(activity);
        if(FullscreenPageHelper.getContext() == null || FullscreenPageHelper.getContext().getApplicationContext() == null || FullscreenPageHelper.getContext().isFinishing() || FullscreenPageHelper.getContext().isDestroyed()){
            FullscreenPageHelper.create(activity);
        }
        FullscreenPageHelper.load(placementId, null, false);
    }

    /**
     * Same as fetchInterstitial: both return the cached interstitial or create and preload it.
     */
    public static ATInterstitial getInterstitial(Activity activity, String placementId) {
        return getOrCreateInterstitial(activity, placementId);
    }

    public static ATInterstitial fetchInterstitial(Activity activity, String placementId) {
        return getOrCreateInterstitial(activity, placementId);
    }

    /**
     * Returns the cached rewarded-video ad or creates one and starts its load.
     */
    public static ATRewardVideoAd getRewardVideo(Context context, String placementId) {
        return getOrCreateRewardVideoAd(context, placementId);
    }

    /**
     * On first use it creates the ad with a listener that only records load state, then loads it
     * through loadRewardVideo. If that load is refused by the risk check, the ad is returned but
     * not cached, so the next call creates a new one.
     */
    static ATRewardVideoAd getOrCreateRewardVideoAd(Context context, String placementId) {
        ATRewardVideoAd rewardVideoAd = rewardVideoAds.get(placementId);
        if (rewardVideoAd == null) {
            rewardVideoAd = new ATRewardVideoAd(context, placementId);
            rewardVideoAd.setAdListener(new RewardVideoCallback() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    super.onRewardedVideoAdLoaded();
                    rewardVideoLoadStates.put(placementId, ToponManager.STATE_LOADED);

                }

                @Override
                public void onRewardedVideoAdFailed(AdError errorCode) {
                    super.onRewardedVideoAdFailed(errorCode);
                    rewardVideoLoadStates.put(placementId, ToponManager.STATE_FAILED);
                }
            });
            loadRewardVideo(placementId, rewardVideoAd);
        }
        return rewardVideoAd;
    }

    /**
     * Returns null without loading when the ad is null or the user risk level is 3 or more.
     * Otherwise it attaches the user id and custom data as local extras before load() so they
     * travel with this request. It then marks LOADING, caches the ad and reports ad_request.
     */
    static ATRewardVideoAd loadRewardVideo(String placementId, ATRewardVideoAd rewardVideoAd) {
        if (rewardVideoAd == null) {
            return null;
        }
        if(AppPrefs.getUser() != null && AppPrefs.getUser().getRisk_level() >= 3) {
            return null;
        }
        Map<String, Object> localExtra = new HashMap<>();
        String customData = GameApplication.instance.getConfigProvider().getCustomData();
        localExtra.put("user_id", AppPrefs.getUserId());
        localExtra.put("user_custom_data", customData);
        rewardVideoAd.setLocalExtra(localExtra);
        LogUtils.d("ToponManager", "loadRv: " + placementId + ", " + GsonUtils.toJson(localExtra));
        rewardVideoAd.load();
        rewardVideoLoadStates.put(placementId, ToponManager.STATE_LOADING);
        rewardVideoAds.put(placementId, rewardVideoAd);
        ApiClient.reportAdTrack(placementId, "rv", "", "ad_request", "", null, null);
        return rewardVideoAd;
    }

    /**
     * True only when a rewarded-video ad is cached for the placement and the platform id of its
     * top-ranked ad is "1". By getAdPlatformId that happens for firm ids 15 and 46. Without a
     * cached ad the result is false.
     */
    public static boolean isRewardVideoNextTt(String placementId) {
        String TT_SDK_ID = "1";
        ATRewardVideoAd rewardVideoAd = rewardVideoAds.get(placementId);
        if(rewardVideoAd != null) {
            String platId = getAdPlatformId(rewardVideoAd.checkAdStatus().getATTopAdInfo());
            LogUtils.d("ToponManager","isRvNextTT: " + platId);
            return TT_SDK_ID.equalsIgnoreCase(platId);
        }
        return false;
    }

    /**
     * Same check as isRewardVideoNextTt, applied to the cached interstitial for the placement.
     */
    public static boolean isFullscreenIntNextTt(String placementId) {
        String TT_SDK_ID = "1";
        ATInterstitial interstitialAd = interstitialAds.get(placementId);
        if(interstitialAd != null) {
            String platId = getAdPlatformId(interstitialAd.checkAdStatus().getATTopAdInfo());
            LogUtils.d("ToponManager","isIntFullNextTT: " + platId);
            return TT_SDK_ID.equalsIgnoreCase(platId);
        }
        return false;
    }

    /**
     * Returns true only when a ready ad was shown at once. Otherwise it ensures a load is running,
     * shows a centered toast and registers a pending task that calls this method again when the
     * load completes. That call then finds the ad ready and shows it.
     */
    public static boolean showRewardVideo(Activity activity, String placementId, final RewardVideoCallback callback, String scene) {
        // A risk level of 3 or more blocks rewarded video, one level lower than the interstitial
        // threshold.
        if(AppPrefs.getUser() != null && AppPrefs.getUser().getRisk_level() >= 3) {
            return false;
        }
        Map<String, String> event = new HashMap<>();
        event.put("ads_type", "rv");
        event.put("scene", scene);
        EventReporter.reportEventWithParams(activity, "lc_topon", event);
        final ATRewardVideoAd rewardVideoAd = getRewardVideoAd(activity, placementId);
        // Replaces any earlier listener, so only the latest caller's callback and scene receive
        // events.
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                rewardVideoLoadStates.put(placementId, ToponManager.STATE_LOADED);
                // Running the pending task here re-enters showRewardVideo, which now finds the ad
                // ready and shows it. The task is removed after it runs, so it fires once.
                Runnable task = pendingRewardVideoTasks.get(placementId);
                if (task != null) {
                    task.run();
                    pendingRewardVideoTasks.remove(placementId);
                }
                if (callback != null) {
                    callback.onRewardedVideoAdLoaded();
                }
                logRewardVideoEvent(placementId, "onRewardedVideoAdLoaded");
                // The ad_loaded tracking is posted one second later and reads the top ad info at
                // that time, not at the moment of the load callback.
                LockScreenManager.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ATAdInfo atAdInfo = rewardVideoAd.checkAdStatus().getATTopAdInfo();
                        LogUtils.e("ToponManager","onRewardedVideoAdLoaded:" + GsonUtils.toJson(buildAdReportMap(atAdInfo)));
                        ApiClient.reportAdTrack(placementId, "rv", scene, "ad_loaded", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), null);
                    }
                }, 1000);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                rewardVideoLoadStates.put(placementId, ToponManager.STATE_FAILED);
                LogUtils.e("ToponManager", "onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());
                if (callback != null) {
                    callback.onRewardedVideoAdFailed(errorCode);
                }
                logRewardVideoEvent(placementId, "onRewardedVideoAdFailed");
                ApiClient.reportAdTrack(placementId, "rv", scene, "ad_get_error", "", errorCode, null);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager", "onRewardedVideoAdPlayStart: " + GsonUtils.toJson(buildAdReportMap(atAdInfo)));
                rewardVideoPlaying = true;
                // The request id is remembered in lastRequestId only when it is non-empty.
                String requestId = getRequestId(atAdInfo);
                if(!TextUtils.isEmpty(requestId)) {
                    lastRequestId = requestId;
                }
                if (callback != null) {
                    callback.onRewardedVideoAdPlayStart(atAdInfo);
                }
                logRewardVideoEvent(placementId, "onRewardedVideoAdPlayStart");
                ApiClient.reportAdTrack(placementId, "rv", scene, "ad_expose", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), null);
                // Mark as failed so the delayed task below may reload the placement
                rewardVideoLoadStates.put(placementId, ToponManager.STATE_FAILED);
                // A config value of zero or less disables the reload on play start. The close
                // handler then reloads instead.
                if(AppPrefs.getConfig().aRvLoadOnPlayStart > 0) {
                    LockScreenManager.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Integer loadState = rewardVideoLoadStates.get(placementId);
                            // Skips the reload if another load has started during the delay.
                            if (loadState == null || loadState == ToponManager.STATE_FAILED) {
                                loadRewardVideo(placementId, rewardVideoAd);
                            }
                        }
                    }, AppPrefs.getConfig().aRvLoadOnPlayStartDelayMs);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager", "onRewardedVideoAdPlayEnd: " + GsonUtils.toJson(buildAdReportMap(atAdInfo)));
                logRewardVideoEvent(placementId, "onRewardedVideoAdPlayEnd");
                if (callback != null) {
                    callback.onRewardedVideoAdPlayEnd(atAdInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo atAdInfo) {
                // A play failure clears the playing flag and marks the placement failed. No reload
                // is scheduled here, so the next show call or a close starts one.
                rewardVideoPlaying = false;
                rewardVideoLoadStates.put(placementId, ToponManager.STATE_FAILED);
                LogUtils.e("ToponManager", "onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());
                if (callback != null) {
                    callback.onRewardedVideoAdPlayFailed(errorCode, atAdInfo);
                }
                logRewardVideoEvent(placementId, "onRewardedVideoAdPlayFailed");
                ApiClient.reportAdTrack(placementId, "rv", scene, "ad_release_error", getAdPlatformId(atAdInfo), errorCode, null);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager", "onRewardedVideoAdClosed");
                rewardVideoPlaying = false;
                if (callback != null) {
                    callback.onRewardedVideoAdClosed(atAdInfo);
                }
                logRewardVideoEvent(placementId, "onRewardedVideoAdClosed");
                ApiClient.reportAdTrack(placementId, "rv", scene, "ad_close", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), null);
                // Reload after close unless a load is already in progress
                Integer loadState = rewardVideoLoadStates.get(placementId);
                // If the reload on play start already ran, the state is LOADING and this does
                // nothing.
                if (loadState == null || loadState == ToponManager.STATE_FAILED) {
                    loadRewardVideo(placementId, rewardVideoAd);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager", "onReward: " + GsonUtils.toJson(buildAdReportMap(atAdInfo)));
                // The server reward report is sent before the caller's onReward. Its result
                // arrives later through callback.onAdDone.
                reportRewardVideoReward(atAdInfo, scene, callback);
                if (callback != null) {
                    callback.onReward(atAdInfo);
                }
                logRewardVideoEvent(placementId, "onReward");
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager", "onRewardedVideoAdPlayClicked: " + GsonUtils.toJson(buildAdReportMap(atAdInfo)));
                rewardVideoClicked = true;
                if (callback != null) {
                    callback.onRewardedVideoAdPlayClicked(atAdInfo);
                }
                logRewardVideoEvent(placementId, "onRewardedVideoAdPlayClicked");
                ApiClient.reportAdTrack(placementId, "rv", scene, "ad_click", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), null);
            }
        });
        // Download events are only logged. The progress update callback does nothing.
        rewardVideoAd.setAdDownloadListener(new ATAppDownloadListener() {
            @Override
            public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.d("ToponManager", "onDownloadStart: totalBytes=" + totalBytes + ", fileName=" + fileName + ", appName=" + appName);

            }

            @Override
            public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.d("ToponManager", "onDownloadPause: totalBytes=" + totalBytes + ", fileName=" + fileName + ", appName=" + appName);

            }

            @Override
            public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                LogUtils.d("ToponManager", "onDownloadFinish: totalBytes=" + totalBytes + ", fileName=" + fileName + ", appName=" + appName);

            }

            @Override
            public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.d("ToponManager", "onDownloadFail: totalBytes=" + totalBytes + ", fileName=" + fileName + ", appName=" + appName);

            }

            @Override
            public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                LogUtils.d("ToponManager", "onInstalled:  fileName=" + fileName + ", appName=" + appName);
            }
        });
        // Both flags are reset before the ready check. A successful show sets rewardVideoPlaying
        // true right away, before the SDK's play-start callback.
        rewardVideoPlaying = rewardVideoClicked = false;
        if (rewardVideoAd.isAdReady()) {
            rewardVideoPlaying = true;
            if(TextUtils.isEmpty(scene)) {
                rewardVideoAd.show(activity);
            }else {
                rewardVideoAd.show(activity, scene);
            }
            return true;
        } else {
            // The map value is unboxed here. An entry always exists because creation goes through
            // loadRewardVideo, unless the risk check refused that load.
            if(rewardVideoLoadStates.get(placementId) != ToponManager.STATE_LOADING) {
                loadRewardVideo(placementId, rewardVideoAd);
            }
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("视频加载中，请稍后");
            // Show the ad once it has finished loading
            pendingRewardVideoTasks.put(placementId, new Runnable() {
                @Override
                public void run() {
                    showRewardVideo(activity, placementId, callback, scene);
                }
            });
        }
        return false;
    }

    /**
     * Sends the reward completion to the server, then calls callback.onAdDone with true or false
     * depending on the request outcome. A null ad info skips both the report and the callback.
     */
    static void reportRewardVideoReward(ATAdInfo atAdInfo, String scene, RewardVideoCallback callback) {
        if (atAdInfo == null) {
            return;
        }
        ApiClient.reportAdDone(scene, "rv", getAdPlatformId(atAdInfo), buildAdReportMap(atAdInfo), new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                LogUtils.d("ToponManager", "AdDone: " + GsonUtils.toJson(result));
                if (callback != null) {
                    callback.onAdDone(atAdInfo, scene, true);
                }

                if (result != null) {
                    try {
                        // Cleared first, so a response without a non-empty r_a, or one that fails
                        // to parse, leaves riskInfo null.
                        AppPrefs.riskInfo = null;
                        if (result.has("r_a")) {
                            String ra = result.get("r_a").getAsString();
                            if (!TextUtils.isEmpty(ra)) {
                                RskInfo info = new RskInfo();
                                info.ra = ra;
                                // r_l also updates the stored user's risk level, which gates later
                                // shows: 3 or more blocks rewarded video and 4 or more blocks
                                // interstitials.
                                if (result.has("r_l")) {
                                    info.rl = result.get("r_l").getAsInt();
                                    if(AppPrefs.getUser() != null) {
                                        AppPrefs.getUser().setRisk_level(info.rl);
                                    }
                                }
                                // Title and content are read only when r_a_d is a JSON object. A
                                // non-object value throws and is handled by the catch below.
                                if (result.has("r_a_d")) {
                                    JsonObject jsonDetail = result.get("r_a_d").getAsJsonObject();
                                    if(jsonDetail != null) {
                                        if(jsonDetail.has("content")) {
                                            info.raContent = jsonDetail.get("content").getAsString();
                                        }
                                        if(jsonDetail.has("title")) {
                                            info.raTitle = jsonDetail.get("title").getAsString();
                                        }
                                    }
                                }
                                // riskInfo is assigned only after every optional field has been
                                // read.
                                AppPrefs.riskInfo = info;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String error) {
                // A failed report still reaches the caller, with false as the success flag.
                if (callback != null) {
                    callback.onAdDone(atAdInfo, scene, false);
                }
            }
        });
    }

    /**
     * Sends a one-entry map keyed by the placement id, with the callback name as its value, under
     * the lc_rv event.
     */
    static void logRewardVideoEvent(String placementId, String event) {
        Map<String, String> map = new HashMap<>();
        map.put(placementId, event);
        EventReporter.reportEventWithParams(AppContextProvider.getContext(), "lc_rv", map);
    }


    /**
     * Same shape as logRewardVideoEvent, under the lc_int event.
     */
    static void logInterstitialEvent(String placementId, String event) {
        Map<String, String> map = new HashMap<>();
        map.put(placementId, event);
        EventReporter.reportEventWithParams(AppContextProvider.getContext(), "lc_int", map);
    }

    /**
     * Lookup order: the preferences entry when a key is given, then the string resource, then
     * defValue, with each empty result moving to the next step. Any exception is swallowed and the
     * value reached so far is returned, which may be null.
     */
    public static String getStringOrDefault(String key, int resId, String defValue) {
        Context context = AppContextProvider.getContext();
        String value = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                value = AppPrefs.prefs.getString(key);
            }
            if (TextUtils.isEmpty(value)) {
                value = context.getResources().getString(resId);
            }
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Maps the SDK network firm id to a platform code string. Null ad info gives "", firm ids 15
     * and 46 both give "1", and any unlisted id gives "1002".
     */
    public static String getAdPlatformId(ATAdInfo atAdInfo) {
        if (atAdInfo == null) {
            return "";
        }
        String adPlatformId = "";
        if (atAdInfo.getNetworkFirmId() == 8) {
            adPlatformId = "3";
        } else if (atAdInfo.getNetworkFirmId() == 15) {
            adPlatformId = "1";
        } else if (atAdInfo.getNetworkFirmId() == 46) {
            adPlatformId = "1";
        } else if (atAdInfo.getNetworkFirmId() == 28) {
            adPlatformId = "7";
        } else if (atAdInfo.getNetworkFirmId() == 51) {
            adPlatformId = "9";
        } else if (atAdInfo.getNetworkFirmId() == 6) {
            adPlatformId = "4";
        }else if (atAdInfo.getNetworkFirmId() == 100243) {
            adPlatformId = "1001";
        } else {
            adPlatformId = "1002";
        }
        return adPlatformId;
    }

    /**
     * Builds the tracking payload from the ad info: platform code, network placement id, and v,
     * the eCPM times 100 truncated to int. For example, an eCPM of 12.345 gives 1234. Null ad info
     * gives an empty map.
     */
    public static Map<String, Object> buildAdReportMap(ATAdInfo atAdInfo) {
        Map<String, Object> report = new HashMap<>();
        if (atAdInfo != null) {
            report.put("adNetworkPlatformId", getAdPlatformId(atAdInfo));
            report.put("adNetworkRitId", atAdInfo.getNetworkPlacementId());
            report.put("v", (int) (atAdInfo.getEcpm() * 100));
            // For firm id 46 the network placement id is replaced by the network_unit_id extra
            // when that extra is present and non-null.
            if (atAdInfo.getNetworkFirmId() == 46) {
                if (atAdInfo.getExtInfoMap() != null && atAdInfo.getExtInfoMap().containsKey("network_unit_id") && atAdInfo.getExtInfoMap().get("network_unit_id") != null) {
                    report.put("adNetworkRitId", atAdInfo.getExtInfoMap().get("network_unit_id").toString());
                }
            }
            // request_id is added only when the ad info's extra map holds a non-empty value.
            String requestId = getRequestId(atAdInfo);
            if(!TextUtils.isEmpty(requestId)) {
                report.put("request_id", requestId);
            }
        }
        return report;
    }

    public static String getRequestId(ATAdInfo atAdInfo) {
        String requestId = "";
        // Returns "" unless the extra map exists and holds a non-null request_id whose string form
        // is non-empty.
        if(atAdInfo != null && atAdInfo.getExtInfoMap() != null && atAdInfo.getExtInfoMap().containsKey("request_id") && atAdInfo.getExtInfoMap().get("request_id") != null && !TextUtils.isEmpty(atAdInfo.getExtInfoMap().get("request_id").toString())) {
            requestId = atAdInfo.getExtInfoMap().get("request_id").toString();
        }
        return requestId;
    }

    public static int getEcpmCents(ATAdInfo atAdInfo) {
        // Uses the same truncating scale as the v field: an eCPM of 0.5 gives 50, and null ad info
        // gives 0.
        return atAdInfo != null ? ((int)(atAdInfo.getEcpm() * 100)) : 0;
    }

    /**
     * Maps a TopOn network firm id to a platform code.
     * @param networkFirmId
     * @return the platform code, or -1 if the network is not mapped
     */
    public static int getPlatformCode(int networkFirmId) {
        // These codes differ from getAdPlatformId: for example, firm id 8 gives 2 here but "3"
        // there, and firm id 46 is not mapped here, so it returns -1.
        if (networkFirmId == 8) {
            return 2;
        } else if (networkFirmId == 15) {
            return 1;
        } else if (networkFirmId == 28) {
            return 3;
        } else if (networkFirmId == 51) {
            return 4;
        } else if (networkFirmId == 6) {
            return 5;
        }
        return -1;
    }
}
