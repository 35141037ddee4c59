/*
 * Connects the Cocos JavaScript layer to Android code in both directions. JS sends a JSON command
 * through nativeFunc, which posts a JsCommandRunnable to the UI thread; it reads "func" and an
 * optional "callback" id and dispatches to the matching handler (login, device and server info, ad
 * display, toasts, clipboard, events). Handlers reply through jsCallback, which turns a
 * BridgeModel into JSON and evaluates __TG_CALLBACK_<id> on the GL thread, while events that JS
 * did not ask for go through jsCallGame to __TG_NATIVE_CALL. init must run before any of this,
 * because nearly every path reads the static activity or rootLayout. The interstitial, full-screen
 * and rewarded-video paths each share a per-process show counter with persisted daily counts and
 * last-show times, and these together limit how often each ad kind appears.
 */
package com.brilator.bridge;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.tongdun.captchalib.FMCaptchaCallBack;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.helper.EventReporter;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.runtime.ServerEnv;
import com.brilator.common.runtime.WechatHelper;
import com.brilator.common.topon.InterstitialAdListener;
import com.brilator.common.topon.NativeAdView;
import com.brilator.common.topon.RewardVideoCallback;
import com.brilator.common.topon.ToponManager;
import com.brilator.common.ui.WebActivity;
import com.brilator.core.R;
import com.brilator.game.AppConfigProvider;
import com.brilator.game.GameApplication;
import com.brilator.game.ui.ConfirmDialog;
import com.brilator.game.ui.GameActivity;
import com.brilator.game.ui.LoginAgreementDialog;
import com.brilator.game.ui.QuestionnaireDialog;
import com.brilator.webview.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Cocos引擎与Java层通信桥梁，提供JS与Java层的相互调用支持。
 *
 * 功能概述：
 * - 定义JsCommandRunnable接收来自JS的命令并路由到具体Java方法（广告、工具等）
 * - 通过jsCallback方法将执行结果回调到JS层
 * - 提供各类工具方法供JS调用（设备信息、广告展示、分享、登录等）
 *
 * 交互原理：
 * - JS侧调用CocosBridge.nativeFunc，传入JSON命令字符串
 * - Java侧在JsCommandRunnable中解析命令，执行相应功能
 * - 执行结果通过evalString调用__TG_CALLBACK_{callbackId}回传给JS侧
 *
 * @see org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge Cocos JS-Java通信桥接类
 */
public class CocosBridge {

    /** 登录回调ID */
    public static int loginCallbackId = 0;
    /** 激励视频显示次数计数 */
    static int rvShowCount = 0;
    /** 全屏广告显示次数计数 */
    static int fullShowCount = 0;
    /** 插屏广告显示次数计数 */
    static int intShowCount = 0;

    /** 游戏Activity引用 */
    static GameActivity activity;
    /** 根布局容器 */
    static FrameLayout rootLayout;
    /** 原生广告视图实例 */
    static NativeAdView nativeAdView;

    /**
     * 初始化桥梁，在Activity中调用设置Activity和根布局。
     *
     * @param activity 游戏Activity实例
     * @param rootLayout 根布局容器
     */
    public static void init(GameActivity activity, FrameLayout rootLayout) {
        // Every later static call depends on these references, because jsCallback, jsCallGame,
        // nativeFunc and the ad methods dereference activity, and the no-argument hideNative and
        // the JS ad commands use rootLayout.
        CocosBridge.activity = activity;
        CocosBridge.rootLayout = rootLayout;
    }

    /**
     * 获取用户Token。
     *
     * @return String Token字符串
     */
    public static String getToken() {
        // Plain delegation; the JS "getToken" command reads the same AppPrefs value directly
        // rather than calling this method.
        return AppPrefs.getToken();
    }

    /**
     * 获取设备信息Map，供JS调用。
     *
     * @return Map 设备信息键值对（含OAID、IMEI、设备型号、屏幕尺寸等）
     */
    public static Map<String, Object> getDeviceInfo() {
        // A fresh map is built on each call, so JS gets the AppPrefs static values as they are at
        // that moment; the keys are the snake_case names the JS side reads.
        Map<String, Object> map = new HashMap<>();
        map.put("isFirstOpen", AppPrefs.isFirstOpen);
        map.put("installTimeMs", AppPrefs.installTimeMs);
        map.put("oaid", AppPrefs.oaid);
        map.put("imei", AppPrefs.imei);
        map.put("imei_sub", AppPrefs.imeiSub);
        map.put("device_id", AppPrefs.deviceId);
        map.put("device_name", AppPrefs.deviceName);
        map.put("device_model", AppPrefs.deviceModel);
        map.put("os_version", AppPrefs.osVersion);
        map.put("rom_name", AppPrefs.romName);

        map.put("screen_size", AppPrefs.screenSize);
        map.put("network_state", AppPrefs.networkState);
        map.put("city_code", AppPrefs.cityCode);
        map.put("longitude", AppPrefs.longitude);
        map.put("latitude", AppPrefs.latitude);
        map.put("app_id", AppPrefs.appId);
        map.put("app_name", AppPrefs.appName);
        map.put("app_version", AppPrefs.appVersion);
        map.put("pkg", AppPrefs.pkg);
        // The channel values go out under the short keys "sc" and "sc2".
        map.put("sc", AppPrefs.channel);
        map.put("sc2", AppPrefs.subChannel);
        // The audit flag is sent as 1 or 0 rather than as a boolean.
        map.put("is_audit", AppPrefs.getConfig().isAudit() ? 1:0);
        return map;
    }

    /**
     * 判断当前网络是否已连接。
     *
     * @return boolean true表示已联网，false表示无网络
     */
    public static boolean isNetworkConnected() {
        return NetworkUtils.isConnected();
    }

    /**
     * 执行JS回调，将结果通过Cocos框架运行在OpenGL线程上。
     *
     * @param callbackId 回调ID
     * @param bridgeModel 回调结果数据
     */
    public static final void jsCallback(int callbackId, BridgeModel bridgeModel) {
        // A command sent without a "callback" field leaves callbackId at 0, so its result is
        // dropped here instead of evaluating __TG_CALLBACK_0; negative ids are dropped too.
        if (callbackId <= 0) {
            return;
        }
        // The JSON is built on the calling thread, and only its evaluation moves to the GL thread
        // where the Cocos script engine runs.
        String json = bridgeModel.toJson();
        activity.runOnGLThread(new CallbackRunnable(callbackId, json));
    }

    /**
     * JS游戏调用回调，将事件通知传递给JS层。
     *
     * @param json JSON格式的调用数据
     */
    public static final void jsCallGame(String json) {
        // There is no callback id here; every event goes to the single JS entry point, and the
        // "func" value inside the JSON tells the events apart.
        activity.runOnGLThread(new CallGameRunnable(json));
    }

    /**
     * JS调用Java层的入口命令。
     *
     * @param jsJson JSON格式的命令数据（含func、callback等字段）
     */
    public static final void nativeFunc(String jsJson) {
        // Each command is posted to the UI thread so that handlers can create views and dialogs;
        // the parsing itself also happens inside that runnable.
        activity.runOnUiThread(new JsCommandRunnable(jsJson));
    }

    /**
     * 展示插屏广告，支持限流控制。
     *
     * @param unitId 广告位ID，为空时使用默认值
     * @param scenario 广告使用场景标识
     * @param callbackId JS回调ID
     */
    private static final void showInterstitial(final String unitId, final String scenario, final int callbackId) {
        // JsCommandRunnable always passes a non-null string, "" when unitId is absent. A null id
        // ends the request here with no reply to JS, while an empty id falls back to the default
        // unit below.
        if(unitId == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String aUnitId = unitId;
                if (TextUtils.isEmpty(unitId)) {
                    aUnitId = ToponManager.unitInt;
                }

                // Until privacy consent is given, and in audit mode, the request ends silently,
                // and JS never gets a callback for it.
                if (!AppPrefs.isPrivacyAgreed()) {
                    return;
                }
                if (AppPrefs.getConfig().isAudit()) {
                    return;
                }

                // When aIntShowCheckTT is on and isFullscreenIntNextTt returns false, the empty
                // branch skips the frequency limit, so the ad is shown without checking counts. In
                // every other case the limit below applies.
                if (AppPrefs.getConfig().aIntShowCheckTT != 0 && !ToponManager.isFullscreenIntNextTt(aUnitId)) {

                } else {
                    long last = AppPrefs.prefs.getLong("key_int_last_time", 0L);
                    // The daily count is reset whenever the stored last-show time does not fall on
                    // today, so the count effectively restarts on the first request of each day.
                    if (!DateUtils.isToday(last)) {
                        AppPrefs.prefs.putInt("key_int_today_count", 0);
                    }
                    // The count is read after the possible reset, so the check below sees today's
                    // value.
                    int todayCount = AppPrefs.prefs.getInt("key_int_today_count", 0);

                    //检查时间间隔，若过密 且 超过最大次数 则忽略次广告
                    if (intShowCount >= AppPrefs.getConfig().aIntShowLimitSkipTimesStartup
                            && todayCount >= AppPrefs.getConfig().aIntShowLimitSkipTimes
                            && last > (System.currentTimeMillis() - AppPrefs.getConfig().aIntShowLimitMs)) {
                        // A skip needs all three conditions: shows in this process at least
                        // aIntShowLimitSkipTimesStartup, shows today at least
                        // aIntShowLimitSkipTimes, and the last show newer than aIntShowLimitMs.
                        // For example, with limits 2, 5 and 60000, three process shows, six today
                        // and a last show 30 s ago, the ad is skipped without a JS reply, but with
                        // the last show 90 s ago it is shown.
                        LogUtils.d("CocosBridge", "插屏时间相隔太短，忽略: " + (System.currentTimeMillis() - last));
                        return;
                    }
                }

                // The listener turns each ad event into a BridgeModel status for the same
                // callbackId: 1 "ok" on show, -1 "ad failed" on load failure, -2 "play failed" on
                // video error and 1 "close" on close.
                ToponManager.showInterstitial(activity, aUnitId, true, new InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdShow(ATAdInfo adInfo) {
                        super.onInterstitialAdShow(adInfo);
                        // The counters that drive the limit above only grow when the platform
                        // check is off or the ad reports platform id "1". Other platforms still
                        // reply "ok" but leave the last time, the daily count and intShowCount
                        // unchanged.
                        if(AppPrefs.getConfig().aIntShowCheckTT == 0 || "1".equalsIgnoreCase(ToponManager.getAdPlatformId(adInfo))) {
                            AppPrefs.prefs.putLong("key_int_last_time", System.currentTimeMillis());
                            AppPrefs.prefs.putInt("key_int_today_count", AppPrefs.prefs.getInt("key_int_today_count", 0) + 1);
                            intShowCount++;
                        }
                        // A shown ad replies twice with status 1, once here and once on close, and
                        // the message string is the only thing that tells the two apart.
                        BridgeModel bridgeModel = BridgeModel.instance(1, "ok", null);
                        jsCallback(callbackId, bridgeModel);
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        super.onInterstitialAdLoadFail(adError);
                        BridgeModel bridgeModel = BridgeModel.instance(-1, "ad failed", null);
                        jsCallback(callbackId, bridgeModel);
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        super.onInterstitialAdVideoError(adError);
                        BridgeModel bridgeModel = BridgeModel.instance(-2, "play failed", null);
                        jsCallback(callbackId, bridgeModel);
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo adInfo) {
                        super.onInterstitialAdClose(adInfo);
                        BridgeModel bridgeModel = BridgeModel.instance(1, "close", null);
                        jsCallback(callbackId, bridgeModel);
                    }
                }, scenario);

            }
        });
    }

    /**
     * 展示全屏广告，支持强制展示和限流控制。
     *
     * @param unitId 广告位ID，为空时使用默认值
     * @param scenario 广告使用场景标识
     * @param callbackId JS回调ID
     * @param force 是否强制展示（跳过限流）
     */
    private static final void showFullScreen(final String unitId, final String scenario, final int callbackId, final boolean force) {
        // As in showInterstitial, a null unitId ends the request with no reply, and an empty one
        // falls back to the full-screen default unit.
        if(unitId == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String aUnitId = unitId;
                if (TextUtils.isEmpty(unitId)) {
                    aUnitId = ToponManager.unitIntFullscreen;
                }

                //风险检测
                if (AppPrefs.getUser() != null) {
                    // A logged-in user with risk level 4 or above whose riskInfo action is
                    // "notice" gets only the notice dialog. The ad is not shown and no callback
                    // reaches JS, and confirming the dialog does nothing more.
                    if(AppPrefs.getUser().getRisk_level() >= 4 && AppPrefs.riskInfo != null) {
                        if("notice".equalsIgnoreCase(AppPrefs.riskInfo.ra)){
                            activity.showCustomDialog(AppPrefs.riskInfo.raTitle, AppPrefs.riskInfo.raContent, new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public boolean onConfirm() {
                                    return true;
                                }
                            });
                            return;
                        }
                    }
                }
                // force skips both the platform check and the frequency limit through the empty
                // branch, so the ad always goes to the show call.
                if(force){

                }else if (AppPrefs.getConfig().aFullShowCheckTT != 0 && !ToponManager.isFullscreenIntNextTt(aUnitId)) {

                } else {
                    // This limit uses its own key_full_* preferences and fullShowCount, so
                    // full-screen and interstitial shows never count against each other.
                    long last = AppPrefs.prefs.getLong("key_full_last_time", 0L);
                    if (!DateUtils.isToday(last)) {
                        AppPrefs.prefs.putInt("key_full_today_count", 0);
                    }
                    int todayCount = AppPrefs.prefs.getInt("key_full_today_count", 0);
                    //检查时间间隔，若过密 且 超过最大次数 则忽略次广告
                    if (fullShowCount >= AppPrefs.getConfig().aFullShowLimitSkipTimesStartup
                            && todayCount >= AppPrefs.getConfig().aFullShowLimitSkipTimes
                            && last > (System.currentTimeMillis() - AppPrefs.getConfig().aFullShowLimitMs)) {
                        // Reached only when the process count, today's count and the
                        // aFullShowLimitMs window all hit their limits. The request is then
                        // dropped without a JS reply.
                        LogUtils.d("CocosBridge","全屏时间相隔太短，忽略: " + ( System.currentTimeMillis() - last));
                        return;
                    }
                }
                // The full-screen ad goes through the same ToponManager.showInterstitial call as
                // the interstitial, told apart only by the unit id passed in.
                ToponManager.showInterstitial(activity, aUnitId, true, new InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdShow(ATAdInfo adInfo) {
                        super.onInterstitialAdShow(adInfo);
                        // As with interstitials, the limit counters only move for the platform id
                        // "1" shows when the check is on, while the JS reply is sent either way.
                        if(AppPrefs.getConfig().aFullShowCheckTT == 0 || "1".equalsIgnoreCase(ToponManager.getAdPlatformId(adInfo))) {
                            AppPrefs.prefs.putLong("key_full_last_time", System.currentTimeMillis());
                            AppPrefs.prefs.putInt("key_full_today_count", AppPrefs.prefs.getInt("key_full_today_count", 0) + 1);
                            fullShowCount ++;
                        }
                        BridgeModel bridgeModel = BridgeModel.instance(1, "ok", null);
                        jsCallback(callbackId, bridgeModel);
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        super.onInterstitialAdLoadFail(adError);
                        BridgeModel bridgeModel = BridgeModel.instance(-1, "ad failed", null);
                        jsCallback(callbackId, bridgeModel);
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        super.onInterstitialAdVideoError(adError);
                        BridgeModel bridgeModel = BridgeModel.instance(-2, "play failed", null);
                        jsCallback(callbackId, bridgeModel);
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo adInfo) {
                        super.onInterstitialAdClose(adInfo);
                        BridgeModel bridgeModel = BridgeModel.instance(1, "close", null);
                        jsCallback(callbackId, bridgeModel);
                    }
                }, scenario);
            }
        });
    }

    /**
     * 展示激励视频广告，带验证码校验和风险检测。
     *
     * @param unitId 广告位ID，为空时使用默认值
     * @param scenario 广告使用场景标识
     * @param callbackId JS回调ID
     */
    private static final void showRewardedVideoWithCaptcha(final String unitId, final String scenario, final int callbackId) {
        // Every branch runs on the UI thread, and every branch ends either in loadRewardedVideo,
        // in a failure reply, or in a dialog that may call it later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without riskInfo there is no risk step, and the video loads at once.
                if(AppPrefs.riskInfo == null){
                    loadRewardedVideo(unitId, scenario, callbackId);
                    return;
                }
                if("captcha".equalsIgnoreCase(AppPrefs.riskInfo.ra)) {
                    // The captcha result decides the flow. Success loads the video and then clears
                    // the action so that later requests skip the captcha, and failure replies -1
                    // "ad failed".
                    activity.showCaptcha(false, new FMCaptchaCallBack() {
                        @Override
                        public void onReady() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("CocosBridge", "showCaptcha onSuccess: " + result);
                            loadRewardedVideo(unitId, scenario, callbackId);

                            if(AppPrefs.riskInfo != null) {
                                AppPrefs.riskInfo.ra = "";
                            }
                            // The captcha result is also reported to the server under the "ad_rv"
                            // type. Both the success and failure outcomes are ignored, so the
                            // video load does not wait on this call.
                            ApiClient.verifyCaptcha("ad_rv", result, new IDataBack<Object>() {
                                @Override
                                public void onSuccess(Object object) {

                                }

                                @Override
                                public void onFailure(Throwable error, int errorCode, String msg) {

                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtils.d("CocosBridge", "showCaptcha onFailed: " + message );
                            BridgeModel bridgeModel = BridgeModel.instance(-1, "ad failed", null);
                            jsCallback(callbackId, bridgeModel);
                        }
                    });
                    return;
                }else if("notice".equalsIgnoreCase(AppPrefs.riskInfo.ra)) {
                    // After a notice, only users below risk level 3, or with no user loaded, get
                    // the video when they confirm. Higher-risk users see the dialog and get
                    // neither the ad nor a JS callback.
                    activity.showCustomDialog(AppPrefs.riskInfo.raTitle, AppPrefs.riskInfo.raContent, new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public boolean onConfirm() {
                            if(AppPrefs.getUser() != null){
                                if(AppPrefs.getUser().getRisk_level() >= 3){
                                    return true;
                                }
                            }
                            loadRewardedVideo(unitId, scenario, callbackId);
                            return true;
                        }
                    });
                    return;
                }

                // Any other action value, including the empty string left after a passed captcha,
                // loads the video directly.
                loadRewardedVideo(unitId, scenario, callbackId);
            }
        });
    }

    /**
     * 加载并展示激励视频广告，在UI线程上执行。
     * 支持次数限流，当超过限流时显示倒计时对话框。
     *
     * @param unitId 广告位ID
     * @param scenario 广告使用场景标识
     * @param callbackId JS回调ID
     */
    static void loadRewardedVideo(final String unitId, final String scenario, final int callbackId) {
        // There is no thread switch here. Callers reach it from the UI-thread runnable above, from
        // dialog and captcha callbacks, or from the retry runnable below.
        String aUnitId = unitId;
        if (TextUtils.isEmpty(unitId)) {
            aUnitId = ToponManager.unitRewardVideo;
        }
        LogUtils.d("CocosBridge", AppPrefs.getConfig().aRvShowCheckTT == 0, ToponManager.isRewardVideoNextTt(aUnitId), AppPrefs.prefs.getInt("key_rv_today_count", 0));
        // The condition is the reverse of the interstitial check. Here the limit applies when the
        // check is off or isRewardVideoNextTt is true, and it is skipped otherwise.
        if (AppPrefs.getConfig().aRvShowCheckTT == 0 || ToponManager.isRewardVideoNextTt(aUnitId) ) {
            long last = AppPrefs.prefs.getLong("key_rv_last_time", 0L);
            if (!DateUtils.isToday(last)) {
                AppPrefs.prefs.putInt("key_rv_today_count", 0);
            }
            int todayCount = AppPrefs.prefs.getInt("key_rv_today_count", 0);

            //检查时间间隔，若过密 且 超过最大次数 则提示等待
            if (rvShowCount >= AppPrefs.getConfig().aRvShowLimitSkipTimesStartup
                    && todayCount >= AppPrefs.getConfig().aRvShowLimitSkipTimes
                    && last > (System.currentTimeMillis() - AppPrefs.getConfig().aRvShowLimitMs)) {
                // The wait is the rest of the aRvShowLimitMs window in whole seconds, plus 2, and
                // never less than 3. For example, with a window of 60000 and the last show 50500
                // ms ago, 9500 / 1000 gives 9 and the wait is 11; with the last show 59000 ms ago,
                // 1 + 2 = 3.
                int waitSeconds = (int) ((AppPrefs.getConfig().aRvShowLimitMs - (System.currentTimeMillis() - last)) / 1000);
                waitSeconds += 2; //防止文字-1秒
                LogUtils.d("CocosBridge","激励视频时间相隔太短，提示等待: " + waitSeconds);

                // Instead of dropping the request, a countdown dialog is shown whose runnable
                // calls loadRewardedVideo again with the same arguments, so the limit is checked
                // afresh at that point.
                activity.showVerifyDialog(Math.max(waitSeconds, 3), new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedVideo(unitId, scenario, callbackId);
                    }
                });
                return;
            }
        }

        // A new callback object is built for each request, so the reward, close and upload flags
        // below belong to this one show.
        ToponManager.showRewardVideo(activity, aUnitId, new RewardVideoCallback(){
            // Per-request state. rewarded is set by onReward. rewardReportResult is -1 until
            // onAdDone reports 1 or 0. closed marks the close, and finished marks that the
            // final reward result has gone to JS.
            boolean rewarded = false, finished = false, closed = false;

            int rewardReportResult = -1;
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                super.onRewardedVideoAdPlayStart(adInfo);
                // Rewarded videos are counted when play starts rather than when the ad is shown,
                // under the same platform id "1" rule as the other ad kinds.
                if(AppPrefs.getConfig().aRvShowCheckTT == 0 || "1".equalsIgnoreCase(ToponManager.getAdPlatformId(adInfo))) {
                    AppPrefs.prefs.putLong("key_rv_last_time", System.currentTimeMillis());
                    AppPrefs.prefs.putInt("key_rv_today_count", AppPrefs.prefs.getInt("key_rv_today_count", 0) + 1);
                    rvShowCount++;
                }
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                super.onReward(adInfo);

                // The reward only marks the flag; the JS reply waits for both the close and the
                // upload result.
                rewarded = true;
            }

            @Override
            public void onAdDone(ATAdInfo adInfo, String scene, boolean success) {
                super.onAdDone(adInfo, scene, success);

                LogUtils.d("CocosBridge","runOnUiShowRv.onRewardUploaded....");
                // onAdDone maps the upload outcome to 1 or 0 and so ends the -1 "unknown" state
                // that the close handler checks.
                rewardReportResult = success ? 1: 0;

                // Close can arrive before the upload result. In that case onRewardedVideoAdClosed
                // leaves the outcome pending with finished still false, so the result is sent here.
                // Setting finished stops a second send for this request.
                if(closed && !finished) {
                    // Trace for the order reward, close, done(true): the close sees -1 and sends
                    // nothing, then this branch sends 1 "ok" and sets finished.
                    BridgeModel bridgeModel = success ? BridgeModel.instance(1, "ok", null) : BridgeModel.instance(0, "failed", null);
                    jsCallback(callbackId, bridgeModel);
                    finished = true;
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                super.onRewardedVideoAdFailed(adError);
                // A load failure replies -1 and shows a toast. No flags are set, because no close
                // is expected for an ad that never loaded.
                BridgeModel bridgeModel = BridgeModel.instance(-1, "ad failed", null);
                jsCallback(callbackId, bridgeModel);
                ToastUtils.showShort("加载视频失败，请稍后重试[-1]");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
                super.onRewardedVideoAdPlayFailed(adError, adInfo);

                // A play failure replies -2 with its own toast code, kept apart from the load
                // failure's -1.
                BridgeModel bridgeModel = BridgeModel.instance(-2, "play failed", null);
                jsCallback(callbackId, bridgeModel);
                ToastUtils.showShort("加载视频失败，请稍后重试[-2]");
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                super.onRewardedVideoAdClosed(adInfo);
                LogUtils.d("CocosBridge","runOnUiShowRv.onRewardedVideoAdClosed...." + rewardReportResult);
                // closed is set before the checks so that a later onAdDone knows the close has
                // already happened.
                closed = true;
                if(rewarded) {
                    // rewardReportResult stays -1 until onAdDone reports. A rewarded close that
                    // arrives first sends nothing here and leaves finished false, so the upload
                    // callback can finish the request.
                    if (rewardReportResult >= 0) {
                        // Trace for the order reward, done(false), close: rewardReportResult is
                        // already 0, so this sends 0 "failed" and marks finished, and no second
                        // reply is sent.
                        if (rewardReportResult > 0) {
                            BridgeModel bridgeModel = BridgeModel.instance(1, "ok", null);
                            jsCallback(callbackId, bridgeModel);
                        } else {
                            BridgeModel bridgeModel = BridgeModel.instance(0, "failed", null);
                            jsCallback(callbackId, bridgeModel);
                        }
                        finished = true;
                    }
                }else {
                    //未标记为奖励，回调失败
                    BridgeModel bridgeModel = BridgeModel.instance(0, "failed", null);
                    // A close without a reward always fails at once. Setting finished stops any
                    // later onAdDone from sending a second reply.
                    jsCallback(callbackId, bridgeModel);
                    finished = true;
                }

            }
        }, scenario);

    }

    /**
     * 展示原生广告视图。
     *
     * @param rootLayout  根布局容器，原生广告添加到此布局
     * @param y           Y轴位置（仅用于日志）
     * @param animate     是否显示动画（仅用于日志）
     * @param smallMode   原生模式 {大屏，小屏模式}
     */
    public static final void showNative(FrameLayout rootLayout, int y, boolean animate, int smallMode){
        // y and animate only reach this log line, and they have no effect on layout.
        LogUtils.d("CocosBridge","showNative: y=" + y + ", animate="+animate);

        // Nothing is added before privacy consent or in audit mode.
        if (!AppPrefs.isPrivacyAgreed()) {
            return;
        }
        if (AppPrefs.getConfig().isAudit()) {
            return;
        }

        //大小屏判断
        if (smallMode > 0) {
            // smallMode above 0 picks the small layout and needs aNativeShowSmall above 0, while 0
            // or a negative value picks the big one and needs aNativeShowBig above 0.
            if (AppPrefs.getConfig().aNativeShowSmall <= 0) {
                return;
            }
        } else {
            if (AppPrefs.getConfig().aNativeShowBig <= 0) {
                return;
            }
        }

        // Each call adds a new view without removing earlier ones. Only the newest is kept in
        // nativeAdView, but hideNative removes every NativeAdView child, so all of them are
        // cleared there.
        NativeAdView nativeAd = new NativeAdView(rootLayout.getContext());
        nativeAd.setAutoShow(true);
        nativeAd.setShowMask(true);
        nativeAd.setBackgroundColor(Color.parseColor("#ffffff"));

        // The container is made visible again because the hide methods set it to GONE once it has
        // no children left.
        rootLayout.setVisibility(View.VISIBLE);

        if(smallMode > 0){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = 0;
            params.bottomMargin = 0;

            rootLayout.addView(nativeAd, params);
            // The small mode sits at the bottom at full width and height fitted to content, and
            // loads the small native unit.
            nativeAd.loadAd(ToponManager.unitNativeSmall, true);
        }else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = 0;
            params.bottomMargin = 0;
            // The big mode uses the same bottom placement but sets the width to the screen width
            // in pixels, and loads the big native unit.
            params.width = ScreenUtils.getScreenWidth();

            rootLayout.addView(nativeAd, params);
            nativeAd.loadAd(ToponManager.unitNativeBig, true);
        }

        nativeAdView = nativeAd;
    }

    /**
     * 隐藏根布局中的原生广告视图。
     */
    public static final void hideNative(){
        // The JS "adHideNative" command calls the one-argument version directly, so this overload
        // is only the entry point for Java callers.
        hideNative(rootLayout);
    }

    /**
     * 隐藏指定布局中的原生广告视图，释放广告资源。
     *
     * @param parentLayout 父布局容器
     */
    public static final void hideNative(FrameLayout parentLayout){
        // Children are gathered first and removed afterwards, because removing by index while
        // looping would shift the later children and skip some of them.
        int count = parentLayout.getChildCount();
        List<View> nativeAdList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = parentLayout.getChildAt(i);
            if (child instanceof NativeAdView) {
                nativeAdList.add(child);
            }
        }

        for (View view : nativeAdList) {
            parentLayout.removeView(view);
            if(view instanceof NativeAdView) {
                NativeAdView adView = (NativeAdView) view;
                // Each removed ad view is destroyed as well, so a hidden native ad cannot be shown
                // again and a new showNative call is needed.
                adView.destroy();
            }
        }

        // The container is only hidden when nothing is left in it, so a banner in the same layout
        // keeps it visible.
        if (parentLayout.getChildCount() == 0) {
            parentLayout.setVisibility(View.GONE);
        }

        // The static reference is cleared even when no native view was found.
        nativeAdView = null;
    }

    /**
     * 展示横幅广告。
     *
     * @param parentLayout 父布局容器
     */
    public static final void showBanner(FrameLayout parentLayout){
        // In audit mode no banner is added.
        if(AppPrefs.getConfig().isAudit()){
            return;
        }
        // Each call adds a new bottom-aligned banner for the ToponManager.unitBanner placement,
        // and repeated calls stack banners until hideBanner removes them all.
        ATBannerView banner = new ATBannerView(parentLayout.getContext());
        banner.setPlacementId(ToponManager.unitBanner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        parentLayout.setVisibility(View.VISIBLE);
        parentLayout.addView(banner, params);
        banner.loadAd();
    }

    /**
     * 隐藏指定布局中的横幅广告。
     *
     * @param parentLayout 父布局容器
     */
    public static final void hideBanner(FrameLayout parentLayout){
        // Banners are gathered first and removed afterwards, for the same index-shifting reason as
        // in hideNative.
        int count = parentLayout.getChildCount();
        List<View> bannerList = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            View view = parentLayout.getChildAt(i);
            if (view instanceof ATBannerView) {
                bannerList.add(view);
            }
        }
        for (View view : bannerList) {
            parentLayout.removeView(view);
            ((ATBannerView) view).destroy();
        }

        // As with native ads, the shared container is only set to GONE once no child of any kind
        // remains.
        if (parentLayout.getChildCount() == 0) {
            parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加入QQ群。
     *
     * @param groupId 打开失败时复制到剪贴板的QQ群号
     * @param groupKey  QQ群Key参数
     * @return boolean 是否成功触发加入操作
     */
    public static boolean joinQQGroup(String groupId, String groupKey) {
        // groupKey is appended as the final value of the fixed deep-link URI. An empty key still
        // produces a URI, and the result then depends on the app that handles it.
        Intent intent = new Intent();
        intent.setData(Uri.parse(""
                + "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + groupKey));
        // Returns true once the intent starts. If no app handles it, the exception path copies
        // groupId to the clipboard and returns false.
        try {
            ActivityUtils.startActivity(intent);
            return true;
        } catch (Exception e) {
            // When groupId is given, it is copied to the clipboard and a toast is shown. Failures
            // in that copy are caught and ignored, so the method still returns false.
            if(!TextUtils.isEmpty(groupId)){
                //复制QQ群号
                try { ClipboardUtils.copyText(groupId); ToastUtils.showShort("QQ群号已复制，请前往添加"); } catch (Exception ex) { }
            }
        }
        return false;
    }

    /**
     * 通知JS：启动页加载完毕
     */
    public static final void jsCallSplashLoaded(){
        // Each jsCall* method builds a small map with a "func" name plus values and sends it
        // through jsCallGame. Booleans go out as 1 or 0, and the func strings are sent exactly as
        // written here, trailing space included.
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("func", "splashLoaded ");
        eventMap.put("loaded", 1);
        jsCallGame(GsonUtils.toJson(eventMap));
    }

    /**
     * 通知JS网络状态变化
     * @param isConnected 是否已联网
     * @param isWifi 是否为wifi网络
     */
    public static final void jsCallNetworkChanged(boolean isConnected, boolean isWifi){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("func", "networkChanged ");
        // Both network flags are turned into 1 or 0 so that JS receives numbers.
        eventMap.put("isConnected", isConnected ? 1: 0);
        eventMap.put("isWifi", isWifi ? 1: 0);
        jsCallGame(GsonUtils.toJson(eventMap));
    }

    /**
     * 通知JS返回键被按下
     */
    public static final void jsCallOnBackPressed(){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("func", "onBackPressed ");
        jsCallGame(GsonUtils.toJson(eventMap));
    }

    /**
     * 通知JS跳转到指定页面
     */
    public static final void jsCallJumpToPage(String pageName){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("func", "jumpToPage ");
        // pageName is put into the map as given; a null name is left out by Gson's default
        // serialisation.
        eventMap.put("page", pageName);
        jsCallGame(GsonUtils.toJson(eventMap));
    }

    /**
     * JS命令处理任务，在UI线程上执行JS发来的各类命令。
     * 路由包括：登录、分享、广告展示、工具类等命令。
     */
    public static final class JsCommandRunnable implements Runnable {
        /** JS发来的JSON命令字符串 */
        String command;

        /**
         * 构造函数，接收命令字符串。
         *
         * @param command JSON格式的命令数据
         */
        JsCommandRunnable(String command) {
            // The raw command is kept untouched and only parsed later in run on the UI thread, so
            // parse errors surface there.
            this.command = command;
        }

        @Override
        public final void run() {
            // Every failure in parsing or handling is caught at the end and only printed. For
            // example, if "func" is missing, params.get("func") is null and the call throws, so JS
            // gets no reply.
            try {
                LogUtils.d("CocosBridge.NativeRunnable", command);
                JsonObject params = GsonUtils.fromJson(command, JsonObject.class);
                final String func = params.get("func").getAsString();
                if (!TextUtils.isEmpty(func)) {
                    JsonElement jsonElement = params.get("callback");
                    // callback is optional, and when it is absent callbackId stays 0, which makes
                    // every jsCallback in the handlers below a no-op.
                    int callbackId = 0;
                    if (jsonElement != null) {
                        callbackId = jsonElement.getAsInt();
                    }
                    if ("loginWx".equalsIgnoreCase(func)) {
                        // The login id is stored in a public static field rather than answered
                        // here, because no branch of this login path calls jsCallback.
                        CocosBridge.loginCallbackId = callbackId;
                        // Before privacy consent, the agreement dialog is shown instead of
                        // starting the authorisation.
                        if (!AppPrefs.isPrivacyAgreed()) {
                            LoginAgreementDialog loginAgreementDialog =new LoginAgreementDialog(activity);
                            loginAgreementDialog.show();
                        } else {
                            WechatHelper.sendAuth();
                        }
                        return;
                    } else if ("getToken".equalsIgnoreCase(func)) {
                        BridgeModel bridgeModel = BridgeModel.ok(AppPrefs.getToken());
                        jsCallback(callbackId, bridgeModel);
                        return;
                    }else if ("getUserInfo".equalsIgnoreCase(func)) {
                        // The user object goes to BridgeModel.ok as is, so JS receives whatever
                        // that model serialises to, including null when no user is stored.
                        BridgeModel bridgeModel = BridgeModel.ok(AppPrefs.getUser());
                        jsCallback(callbackId, bridgeModel);
                        return;
                    }else if ("getServerConfig".equalsIgnoreCase(func)) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        AppConfigProvider configProvider = GameApplication.instance.getConfigProvider();
                        // Environment 2 and 1 choose their own endpoints, and any other stored
                        // value uses the default endpoint.
                        int env = AppPrefs.getEnv(ServerEnv.envKey);
                        if (env == 2) {
                            map.put("endpoint", configProvider.getEndpointEnv2());
                        } else if (env == 1) {
                            map.put("endpoint", configProvider.getEndpointEnv1());
                        } else {
                            map.put("endpoint", configProvider.getDefaultEndpoint());
                        }
                        map.put("app_id", configProvider.getAppId());

                        // The app name comes from the string resource rather than from
                        // AppPrefs.appName, the field that getDeviceInfo reports.
                        String appName = GameApplication.instance.getResources().getString(R.string.app_name);
                        map.put("app_name", appName);

                        BridgeModel bridgeModel = BridgeModel.ok(map);
                        jsCallback(callbackId, bridgeModel);
                        return;
                    }else if ("getDeviceInfo".equalsIgnoreCase(func)) {
                        BridgeModel bridgeModel = BridgeModel.ok(getDeviceInfo());
                        jsCallback(callbackId, bridgeModel);
                        return;
                    }else if ("adShowNative".equalsIgnoreCase(func)) {
                        //广告展示		- 原生广告信息流广告展示		，adShowNative
                        int y = 0, smallMode = 0;
                        //1显示动画 0不显示
                        int animate = 1;
                        // The native ad fields are optional, with y 0, smallMode 0 (big layout)
                        // and animate 1 as defaults. A value that is not a number throws and ends
                        // in the outer catch.
                        if (params.has("y")) {
                            y = params.get("y").getAsInt();
                        }
                        if (params.has("smallMode")) {
                            smallMode = params.get("smallMode").getAsInt();
                        }

                        if (params.has("animate")) {
                            animate = params.get("animate").getAsInt();
                        }
                        // The ad, banner and hide commands send no JS reply even when a callback
                        // id is given.
                        showNative(rootLayout, y, animate>0, smallMode);
                    }else if ("adHideNative".equalsIgnoreCase(func)) {
                        //hide native ad
                        hideNative(rootLayout);
                    }else if ("adShowBanner".equalsIgnoreCase(func)) {
                        showBanner(rootLayout);
                    }else if ("adHideBanner".equalsIgnoreCase(func)) {
                        hideBanner(rootLayout);
                    }else if ("adShowFull".equalsIgnoreCase(func)) {
                        // A missing unitId becomes "", which leads to the default unit rather than
                        // the null early return.
                        String unitId = "";
                        if (params.has("unitId")) {
                            unitId = params.get("unitId").getAsString();
                        }
                        String scenario = "";
                        if (params.has("scenario")) {
                            scenario = params.get("scenario").getAsString();
                        }
                        String force = "";
                        if (params.has("force")) {
                            force = params.get("force").getAsString();
                        }
                        // force is only true for "1" or "true", in any case, and every other
                        // value, including a missing field, means the frequency limit applies.
                        showFullScreen(unitId, scenario, callbackId, "1".equalsIgnoreCase(force) || "true".equalsIgnoreCase(force));
                        return;
                    }else if ("adShowInt".equalsIgnoreCase(func)) {
                        String unitId = "";
                        if (params.has("unitId")) {
                            unitId = params.get("unitId").getAsString();
                        }

                        String scenario = "";
                        if (params.has("scenario")) {
                            scenario = params.get("scenario").getAsString();
                        }
                        showInterstitial(unitId, scenario, callbackId);
                        return;
                    }else if ("adShowRv".equalsIgnoreCase(func)) {
                        String unitId = "";
                        if (params.has("unitId")) {
                            unitId = params.get("unitId").getAsString();
                        }
                        String scenario = "";
                        if (params.has("scenario")) {
                            scenario = params.get("scenario").getAsString();
                        }

                        // Routing goes through the risk and captcha step first, and the ad itself
                        // is loaded from there.
                        showRewardedVideoWithCaptcha(unitId, scenario, callbackId);
                    }else if ("adMob".equalsIgnoreCase(func)
                            || ("openActivity".equalsIgnoreCase(func))
                            || ("openDialog".equalsIgnoreCase(func))) {

                    }else if ("openUrl".equalsIgnoreCase(func)) {
                        // These listed commands are accepted and do nothing, with no reply.
                        // openUrl only opens paths that start with "http", which also covers
                        // "https", and empty or other paths are ignored without a reply.
                        String path = "";
                        if (params.has("path")) {
                            path = params.get("path").getAsString();
                        }
                        if(!TextUtils.isEmpty(path)) {
                            if(path.startsWith("http")) {
                                WebActivity.start(activity, path);
                            }
                        }
                        return;
                    }else if ("isNetworkConnected".equalsIgnoreCase(func)) {
                        // Connectivity is returned as 1 or 0.
                        BridgeModel bridgeModel = BridgeModel.ok(isNetworkConnected() ? 1: 0);
                        jsCallback(callbackId, bridgeModel);
                        return;
                    }else if ("logEvent".equalsIgnoreCase(func)) {
                        // eventName is required. Each entry in "params" is read with getAsString,
                        // so a nested object or array value makes Gson throw and the event is not
                        // reported.
                        String eventName = params.get("eventName").getAsString();
                        if(params.has("params")) {
                            JsonObject paramsMap = params.get("params").getAsJsonObject();
                            Map<String, String> map = new HashMap<String, String>();
                            Set<String> keys = paramsMap.keySet();
                            for (String key : keys) {
                                map.put(key, paramsMap.get(key).getAsString());
                            }
                            EventReporter.reportEventWithParams(activity, eventName, map);
                        }else {
                            EventReporter.reportEvent(activity, eventName);
                        }
                        return;
                    }else if("showToast".equalsIgnoreCase(func)){
                        // msg is required. durationIsLong above 0 gives a long toast, and the
                        // toast is always centered with no offset.
                        String msg = params.get("msg").getAsString();

                        int durationIsLong = 0;
                        if(params.has("durationIsLong")) {
                            durationIsLong = params.get("durationIsLong").getAsInt();
                        }

                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                                .setDurationIsLong(durationIsLong > 0 )
                                .show(msg);
                    }else if("showShare".equalsIgnoreCase(func)){
                        activity.showShareDialog();
                    }else if("refreshTd".equalsIgnoreCase(func)){
                        String eventType = "";
                        if(params.has("eventType")) {
                            eventType = params.get("eventType").getAsString();
                        }
                        // A missing eventType is passed on as an empty string.
                        activity.refreshTongdun(eventType);
                    }else if("answerCallback".equalsIgnoreCase(func)){
                        // All four answer fields are optional and default to 0, which is enough to
                        // keep the questionnaire from showing.
                        int isRight = 0;
                        if(params.has("isRight")) {
                            isRight = params.get("isRight").getAsInt();
                        }

                        int hasRedpackOpen = 0;
                        if(params.has("hasRedpackOpen")) {
                            hasRedpackOpen = params.get("hasRedpackOpen").getAsInt();
                        }

                        int questionIndex = 0;
                        if(params.has("questionIndex")) {
                            questionIndex = params.get("questionIndex").getAsInt();
                        }

                        int rewardAmount = 0;
                        if(params.has("rewardAmount")) {
                            rewardAmount = params.get("rewardAmount").getAsInt();
                        }

                        // The questionnaire appears at most once per install, when the config flag
                        // is 1, it has not been shown, the reward is positive and questionIndex is
                        // at least 3. For example, questionIndex 3 with rewardAmount 50 shows it
                        // with "x50" and sets the flag, so later answers skip it.
                        if(AppPrefs.getConfig().aQuestionnaireCheck == 1 && !AppPrefs.prefs.getBoolean("questionnaire_checked", false)
                                && rewardAmount > 0 && questionIndex >= 3) {

                            QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(activity, rewardAmount > 0 ? ("x"+rewardAmount): "");
                                questionnaireDialog.show();

                            AppPrefs.prefs.putBoolean("questionnaire_checked", true);
                        }

                        // JS always gets 1 here, whether or not the questionnaire appeared.
                        BridgeModel bridgeModel = BridgeModel.ok(1);
                        jsCallback(callbackId, bridgeModel);
                    }else if("joinQQGroup".equalsIgnoreCase(func)){
                        String groupName = "";
                        if(params.has("groupName")) {
                            groupName = params.get("groupName").getAsString();
                        }

                        String groupId = "";
                        if(params.has("groupId")) {
                            groupId = params.get("groupId").getAsString();
                        }

                        String groupKey = "";
                        if(params.has("groupKey")) {
                            groupKey = params.get("groupKey").getAsString();
                        }

                        // The result of joinQQGroup is not passed on, and JS gets 1 whether the
                        // app opened or the number was copied.
                        joinQQGroup(groupId, groupKey);

                        BridgeModel bridgeModel = BridgeModel.ok(1);
                        jsCallback(callbackId, bridgeModel);
                    }else if("copyText".equalsIgnoreCase(func)){
                        String text = "";
                        if(params.has("text")) {
                            text = params.get("text").getAsString();
                        }
                        // Clipboard errors are ignored, and the reply is 1 either way.
                        try { ClipboardUtils.copyText(text); } catch (Exception e) { }

                        BridgeModel bridgeModel = BridgeModel.ok(1);
                        jsCallback(callbackId, bridgeModel);
                    }
                }
            } catch (Exception e) {
                // The stack trace is the only trace of a failed command, and any callback that was
                // pending is never answered.
                e.printStackTrace();
            }
        }
    }

    /**
     * JS回调数据执行任务，将Java层的处理结果通过evalString回传给JS层。
     */
    public static final class CallbackRunnable implements Runnable {
        /** 回调ID */
        int callbackId;
        /** 回调数据JSON字符串 */
        String json;

        /**
         * 构造函数，设置回调ID和数据。
         *
         * @param callbackId JS回调函数ID
         * @param json JSON格式的回调数据
         */
        public CallbackRunnable(int callbackId, String json) {
            // This runnable holds the id and the finished JSON, so the evaluation on the GL thread
            // has no shared state to read.
            this.json = json;
            this.callbackId = callbackId;
        }

        @Override
        public final void run() {
            LogUtils.d("CocosBridge.CallbackRunnable", callbackId + ": " + json);
            // 转义反斜杠和单引号，使JSON能原样放入JS单引号字符串
            String escaped = json == null ? null : json.replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again. For example, id 7 with {"m":"it's"} becomes
            // __TG_CALLBACK_7('{"m":"it\'s"}'), and a null json ends up as the text null inside
            // the quotes.
            Cocos2dxJavascriptJavaBridge.evalString("__TG_CALLBACK_" + callbackId + "('" + escaped + "')");
        }
    }

    /**
     * JS游戏调用执行任务，将Java层事件通知传递给JS层游戏对象。
     */
    public static final class CallGameRunnable implements Runnable {

        /** JS调用数据JSON字符串 */
        String json;

        /**
         * 构造函数，设置调用数据。
         *
         * @param json JSON格式的调用数据
         */
        CallGameRunnable(String json) {
            // The JSON is stored as given by jsCallGame and only escaped when the runnable runs.
            this.json = json;
        }
        @Override
        public final void run() {
            LogUtils.d("CocosBridge.CallGameRunnable", json);
            // 转义反斜杠和单引号，使JSON能原样放入JS单引号字符串
            String escaped = json == null ? null : json.replace("\\", "\\\\").replace("'", "\\'");
            // Same escaping and quoting as CallbackRunnable, but always sent to the single
            // __TG_NATIVE_CALL entry point, with no callback id.
            Cocos2dxJavascriptJavaBridge.evalString("__TG_NATIVE_CALL('" + escaped + "')");
        }
    }

}
