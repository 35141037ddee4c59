/*
 * Hosts the game inside an activity and connects it to native services through CocosBridge and a
 * full-screen overlay frame. onCreate registers a connectivity receiver, schedules permission
 * requests, checks for an upgrade and an install-trace invite, subscribes to EventBus and starts
 * the FMAgent blackbox refresh. A successful blackbox or device-session sync leads to
 * checkUserStatus, whose server response can show notices or a captcha and updates the user's risk
 * level. Every risk-check path then ends in cacheGromore, which preloads ads once, including the
 * splash whose listener callbacks report back to the game. The shared Handler carries all delayed
 * work and is cleared in onDestroy.
 */
package com.brilator.game.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;
import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;
import cn.tongdun.captchalib.CaptchaConfig;
import cn.tongdun.captchalib.FMCaptchaCallBack;
import cn.tongdun.captchalib.TDBindCaptcha;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.brilator.bridge.CocosBridge;
import com.brilator.common.topon.ToponManager;
import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.app.ShareManager;
import com.brilator.common.model.CheckAppList;
import com.brilator.common.model.CheckVersionResp;
import com.brilator.common.model.RskInfo;
import com.brilator.common.model.User;
import com.brilator.common.helper.ApkUpgrader;
import com.brilator.common.util.ImageLoader;
import com.brilator.common.util.InstallUtils;
import com.brilator.common.helper.EventReporter;
import com.brilator.core.R;
import com.brilator.game.GameApplication;
import com.brilator.game.model.MessageEvent;
import com.brilator.game.model.RecommendApp;
import com.brilator.game.model.RecommendReward;

import java.util.HashMap;
import java.util.Map;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.cocos2dx.javascript.AppActivity;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

/**
 * Implements ATSplashAdListener itself, so passing this to ATSplashAd routes the splash load,
 * show, click and dismiss callbacks to the onAd methods below. All state is per instance, so a
 * recreated activity starts with gromoreCached, tongdunInitialized and the cached overlay views
 * reset.
 */
public class GameActivity extends AppActivity implements ATSplashAdListener {


    /**
     * Null until loadSplash passes all of its checks; showSplash and onAdLoaded return early while
     * it is null.
     */
    ATSplashAd splashAd;
    /**
     * Inflated lazily by showSplash, then removed from its parent and set back to null in
     * onAdDismiss, so the next splash inflates a fresh layout; splashContainer is the ad slot
     * inside it.
     */
    View splashView;
    FrameLayout container;
    FrameLayout splashContainer;
    /**
     * Set by showUpgrade; its close and upgrade handlers only hide it and never detach it.
     */
    View upgradeView;
    /**
     * Holds the single ConfirmDialog opened by showCustomDialog, which dismisses the previous one
     * before replacing it.
     */
    ConfirmDialog currentDialog;
    ConnectivityReceiver receiver;
    /**
     * Created during construction, so it is bound to the thread building the activity; it runs the
     * delayed permission request, splash show and hide, connectivity sampling and refreshRunnable,
     * and onDestroy removes all of them.
     */
    Handler handler = new Handler();

    private String[] allPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION

    };

    /**
     * Asked as separate groups: storage and phone first, and location only once those are granted,
     * at most once per calendar day.
     */
    private String[] storagePhonePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Request codes echoed back in onRequestPermissionsResult, where only locationRequestCode is
     * acted on.
     */
    private int storageRequestCode = 1234;
    private int locationRequestCode = 1233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MATCH_PARENT FrameLayout is layered above the game's content view; CocosBridge.init
        // receives it and container keeps the same reference.
        FrameLayout frameLayout = new FrameLayout(this);
        addContentView(frameLayout, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CocosBridge.init(this, frameLayout);
        container = frameLayout;

        //监听网络变化
        receiver = new ConnectivityReceiver();
        // Listens only for the connectivity action; this registration must stay paired with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);

        //申请权限
        handler.postDelayed(() -> requestPermissionsLater(), 300);

        // Runs on every creation; nothing is shown unless the server answers with a non-zero
        // update_mode.
        checkUpdate();

        //检查推广安装信息
        checkInstallTrace();

        // Pairs with unregister in onDestroy; onMessageEvent receives events only between the two.
        EventBus.getDefault().register(this);

        //注册同盾监听
        refreshTongdun("");

        //注册阿里云
        if (!TextUtils.isEmpty(AppPrefs.aliyunRefreshType)) {
            // aliyunRefreshType is cleared only after a session with the expected code is
            // obtained, so a non-empty value here means the previous attempt did not finish and it
            // is retried with the same refresh type.
            initAliyunDevice(AppPrefs.aliyunRefreshType);
        }

    }

    /**
     * Runs 300 ms after onCreate through the handler.
     */
    private void requestPermissionsLater() {
        requestPermissions();
    }


    /**
     * Makes cacheGromore a one-shot per activity instance; it is never reset, so later risk checks
     * do not reload ads.
     */
    boolean gromoreCached = false;
    /**
     * Follows onPause and onResume so that showSplashIfForeground can refuse to show a splash that
     * finished loading in the background.
     */
    boolean paused = false;

    /**
     * Called at the end of every risk-check path (the throttled blackbox refresh, a failed
     * blackbox sync and both outcomes of checkUserStatus), so by the time ads are preloaded the
     * risk level has been refreshed. With a null user only loadSplash runs, and it bails out for a
     * null user.
     */
    void cacheGromore() {
        LogUtils.d("Game", "cacheGromore.......");
        if (gromoreCached) {
            //重复调用了,不能重复加载哦
            return;
        }
        gromoreCached = true;
        //加载开屏广告
        loadSplash();

        if (AppPrefs.getUser() != null) {
            // Risk level below 3 gets every unit; level 3 gets the fullscreen interstitial and
            // interstitial, plus native pages only where the config counts are positive; higher
            // levels get nothing beyond the splash attempt. For example, level 3 with
            // aNativeShowBig 0 and aNativeShowSmall 1 calls showFullscreenPage only for the small
            // unit.
            if (AppPrefs.getUser().getRisk_level() < 3) {
                //普通用户模式
                ToponManager.getInterstitial(this, ToponManager.unitIntFullscreen);
                ToponManager.getRewardVideo(this, ToponManager.unitRewardVideo);
                ToponManager.fetchInterstitial(this, ToponManager.unitInt);
                ToponManager.showFullscreenPage(this, ToponManager.unitNativeBig);
                ToponManager.showFullscreenPage(this, ToponManager.unitNativeSmall);
            } else if (AppPrefs.getUser().getRisk_level() == 3) {
                //风险模式
                ToponManager.getInterstitial(this, ToponManager.unitIntFullscreen);
                ToponManager.fetchInterstitial(this, ToponManager.unitInt);
                if (AppPrefs.getConfig().aNativeShowBig > 0) {
                    ToponManager.showFullscreenPage(this, ToponManager.unitNativeBig);
                }
                if (AppPrefs.getConfig().aNativeShowSmall > 0) {
                    ToponManager.showFullscreenPage(this, ToponManager.unitNativeSmall);
                }
            }
        }
    }

    void requestPermissions() {
        // Does nothing until privacy is agreed and two minutes have passed since
        // AppPrefs.startTime; with startTime 90 s ago, 90 s is inside the 120 s window and nothing
        // is asked. Because this runs only once, 300 ms after onCreate, a launch that is too early
        // asks for nothing until the activity is created again.
        if (!AppPrefs.isPrivacyAgreed() || AppPrefs.startTime > System.currentTimeMillis() - 2 * 60 * 1000) {
            return;
        }
        if (!PermissionUtils.isGranted(storagePhonePermissions)) {
            ActivityCompat.requestPermissions(this, storagePhonePermissions, storageRequestCode);
        } else {
            // The timestamp is written when the request is made, not when it is answered, so the
            // location prompt appears at most once per calendar day whatever the user chooses.
            long last = AppPrefs.prefs.getLong("last_request_location", 0L);
            if (!TimeUtils.isToday(last)) {
                ActivityCompat.requestPermissions(this, locationPermissions, locationRequestCode);
                AppPrefs.prefs.putLong("last_request_location", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location is initialised after the location request whatever grantResults holds; results
        // for the storage code and for request code 20000 from the album prompt fall through
        // without action.
        if (requestCode == locationRequestCode) {
            GameApplication.instance.initLocation(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the handler stop callbacks into a destroyed activity,
        // including the refreshRunnable loop and any pending splash show or hide.
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports page_home on every start, so returning from the background reports it again.
        ApiClient.reportEvent("page_home", null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is read by showSplashIfForeground 500 ms after a splash loads.
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back is consumed and forwarded to the game, which decides what Back
        // does; the key-down still reaches the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                //返回键
                CocosBridge.jsCallOnBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isTaskRoot() {
        // Always answers true, whatever the task's real activity stack, for any code that asks.
        return true;
    }

    private void checkUpdate() {
        // The server response selects the mode: a null response or mode 0 shows nothing, mode 2
        // hides the close button so the panel cannot be dismissed, and any other non-zero value
        // allows closing. Failures are dropped silently.
        ApiClient.checkVersion(new IDataBack<CheckVersionResp>() {
            @Override
            public void onSuccess(CheckVersionResp data) {
                showUpgrade(data);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
            }

            public void showUpgrade(CheckVersionResp data) {
                if (data == null || data.update_mode == 0) {
                    return;
                }
                // A new panel is inflated and layered over the game for each successful non-zero
                // answer.
                View view = getLayoutInflater().inflate(R.layout.layout_upgrade, null);
                addContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                upgradeView = view;

                TextView title = (TextView) view.findViewById(R.id.upgrade_title);
                TextView content = (TextView) view.findViewById(R.id.upgrade_content);
                View close = view.findViewById(R.id.upgrade_close);
                TextView upgrade = (TextView) view.findViewById(R.id.upgrade_btn);
                //关闭
                close.setOnClickListener((v) -> closeUpgrade(v));
                title.setText(data.title);
                content.setText(data.description);
                //确认升级
                upgrade.setOnClickListener((v) -> startUpgrade(data, v));

                if (data.update_mode == 2) {
                    //强制升级
                    close.setVisibility(View.GONE);
                } else {
                    close.setVisibility(View.VISIBLE);
                }
            }

            // Only hides the panel; the view stays attached for the activity's lifetime.
            private void closeUpgrade(View v) {
                upgradeView.setVisibility(View.GONE);
            }

            private void startUpgrade(CheckVersionResp data, View v) {
                // In mode 2 the panel stays visible during the download, so the game remains
                // covered; otherwise it is hidden first, then ApkUpgrader downloads pkg_url.
                if (data.update_mode != 2) {
                    upgradeView.setVisibility(View.GONE);
                }
                ToastUtils.showShort("开始下载...");
                ApkUpgrader apkUpgrader = new ApkUpgrader(GameActivity.this);
                apkUpgrader.download(data.pkg_url);
            }
        });

    }

    /**
     * Built once on the first showShareDialog and afterwards only shown or hidden; inviteQrcode
     * caches the profile's QR URL so the profile is fetched only while no URL is held.
     */
    View shareView = null;
    String inviteQrcode = null;

    public void showShareDialog() {
        View shareContainer;
        // All lookups, click handlers and the layout variant are set up only on the first build,
        // so a later change of aShareMode takes effect only in a new activity instance.
        if (shareView == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_share, null);
            addContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shareView = view;
            View share1 = view.findViewById(R.id.share_1);
            View share2 = view.findViewById(R.id.share_2);

            View close = shareView.findViewById(R.id.share_close);
            TextView name = (TextView) shareView.findViewById(R.id.share_name);
            TextView msg = (TextView) shareView.findViewById(R.id.share_msg);
            ImageView avatar = (ImageView) shareView.findViewById(R.id.share_avatar);
            ImageView code = (ImageView) shareView.findViewById(R.id.share_code);
            View shareBtn = shareView.findViewById(R.id.share_btn);
            shareContainer = shareView.findViewById(R.id.share_container);

            ImageView share2Code = (ImageView) shareView.findViewById(R.id.share_2_code);
            ImageView share2Logo = (ImageView) shareView.findViewById(R.id.share_2_logo);
            View share2CodeContainer = shareView.findViewById(R.id.share_2_code_container);
            ImageView share2Save = (ImageView) shareView.findViewById(R.id.share_2_save);
            ImageView share2Cancel = (ImageView) shareView.findViewById(R.id.share_2_cancel);

            // aShareMode 1 shows the QR-poster variant share2; any other value shows the
            // avatar-and-invite variant share1.
            if (AppPrefs.getConfig().aShareMode == 1) {
                share1.setVisibility(View.GONE);
                share2.setVisibility(View.VISIBLE);

                // The QR URL is fetched from the profile only when none is cached; a failed fetch
                // is dropped and the QR image is left unset.
                if (TextUtils.isEmpty(inviteQrcode)) {
                    ApiClient.fetchUserProfile(new IDataBack<User>() {
                        @Override
                        public void onSuccess(User data) {
                            applyInviteQrcode(data);
                        }

                        @Override
                        public void onFailure(Throwable e, int code, String msg) {
                        }

                        public void applyInviteQrcode(User data) {
                            if (data != null) {
                                inviteQrcode = data.getInvite_qrcode();
                                ImageLoader.instance.load(inviteQrcode, share2Code);
                            }
                        }
                    });
                } else {
                    ImageLoader.instance.load(inviteQrcode, share2Code);
                }

                // The app logo is drawn at 100x100 with 10 px rounded corners.
                RequestOptions opts = RequestOptions.bitmapTransform(new RoundedCorners(10));
                opts = opts.override(100, 100);
                Glide.with(this).load(R.mipmap.logo).apply(opts).into(share2Logo);

                //取消
                share2Cancel.setOnClickListener((v) -> onShareCancel(v));
                //保存二维码
                share2Save.setOnClickListener((v) -> saveQrCode(share2CodeContainer, v));
            } else {
                share1.setVisibility(View.VISIBLE);
                share2.setVisibility(View.GONE);

                // Reads AppPrefs.getUser() with no null check, so this variant expects a logged-in
                // user.
                ImageLoader.instance.load(AppPrefs.getUser().getAvatar(), avatar);
                name.setText("Hi, 我是" + AppPrefs.getUser().getNickname());

                SpannableString span = new SpannableString("邀请好友，成功提现后绑定成为徒弟，并获取贡献金");
                // Colours characters 5 to 8, 成功提现, and the last three, 贡献金, in the same yellow;
                // the end index of each span is exclusive.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FBD654")), 5, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FBD654")), span.length() - 3, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                msg.setText(span);

                if (TextUtils.isEmpty(inviteQrcode)) {
                    ApiClient.fetchUserProfile(new IDataBack<User>() {

                        @Override
                        public void onSuccess(User data) {
                            applyInviteQrcode(data);
                        }

                        @Override
                        public void onFailure(Throwable e, int code, String msg) {
                        }

                        public void applyInviteQrcode(User data) {
                            if (data != null) {
                                inviteQrcode = data.getInvite_qrcode();
                                ImageLoader.instance.load(inviteQrcode, code);
                            }
                        }
                    });
                } else {
                    ImageLoader.instance.load(inviteQrcode, code);
                }

                //关闭
                close.setOnClickListener((v) -> onShareClose(v));
                //立即邀请
                shareBtn.setOnClickListener((v) -> onShareButtonClicked(shareContainer, v));
            }
        }
        // Every call, whether first or later, makes the panel visible and fades it in.
        shareView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.activity_fade_in);
        shareView.startAnimation(animation);
    }

    private void onShareCancel(View v) {
        hideShareDialog();
    }

    private void saveQrCode(View container, View clickedView) {
        // Without READ_EXTERNAL_STORAGE a notice offers to request it and returns; nothing resumes
        // the save afterwards, so the user has to tap save again once granted.
        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            new NoticeDialog(this).withTitle("温馨提示")
                    .withMessage("请先授权相册权限，再保存二维码哦~")
                    .withConfirmText("去授权")
                    .withCancelText("取消")
                    .withConfirmListener((view) -> requestStoragePermission(view))
                    .show();
            return;
        }
        // Measuring with UNSPECIFIED specs before reading the drawing cache renders the QR
        // container at its own size; the bitmap goes to the album as JPEG and the panel is then
        // hidden.
        container.setDrawingCacheEnabled(true);
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ImageUtils.save2Album(container.getDrawingCache(), Bitmap.CompressFormat.JPEG);
        ToastUtils.showShort("二维码保存成功");
        hideShareDialog();
    }

    private boolean requestStoragePermission(View v) {
        // Uses request code 20000, which onRequestPermissionsResult does not handle; the false
        // result is what NoticeDialog receives from this confirm listener.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20000);
        return false;
    }

    private void onShareClose(View v) {
        hideShareDialog();
    }

    private void onShareButtonClicked(View shareContainer, View v) {
        shareViewAsImage(shareContainer);
    }

    /**
     * Returns at once if the panel was never built; visibility switches to GONE only when the
     * fade-out ends, so the panel stays visible for the whole animation.
     */
    void hideShareDialog() {
        if (shareView == null) return;
        Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.activity_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shareView.startAnimation(animation);
    }

    /**
     * Renders the share container to a bitmap the same way saveQrCode does and hands it to
     * ShareManager as image data with share type 2; only errors are acted on, by printing the
     * stack trace.
     */
    void shareViewAsImage(View container) {
        container.setDrawingCacheEnabled(true);
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap viewConversionBitmap = container.getDrawingCache();
        ShareParams shareParams = new ShareParams();
        shareParams.setImageData(viewConversionBitmap);
        shareParams.setShareType(2);
        ShareManager.share(shareParams, new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    /**
     * Every early exit calls jsCallSplashLoaded so the game never waits on a splash that will not
     * come: audit config, a launch less than 60 s ago (startTime 40 s ago exits here), no user or
     * a risk level of 4 or more, or a login mode above 0 while hasBindWx is false.
     */
    public void loadSplash() {
        LogUtils.d("loadSplash....");
        if (AppPrefs.getConfig().isAudit()) {
            //审核模式
            CocosBridge.jsCallSplashLoaded();
            return;
        }
        if (AppPrefs.startTime > System.currentTimeMillis() - 60 * 1000) {
            //一分钟后再尝试
            CocosBridge.jsCallSplashLoaded();
            return;
        }

        if (AppPrefs.getUser() == null || AppPrefs.getUser().getRisk_level() >= 4) {
            CocosBridge.jsCallSplashLoaded();
            return;
        } else if (AppPrefs.getConfig().getLoginMode() > 0 && !AppPrefs.getUser().hasBindWx()) {
            //如果需要绑定微信了
            CocosBridge.jsCallSplashLoaded();
            return;
        }

        ATMediationRequestInfo info;
        // The request info built from ToponManager's ids is passed to ATSplashAd together with the
        // splash unit and this activity as the listener.
        info = new TTATRequestInfo(ToponManager.ttAppId, ToponManager.unitSplashTtId, true);
        info.setAdSourceId(ToponManager.unitSplashSourceId);

        splashAd = new ATSplashAd(this, ToponManager.unitSplash, info, this, 10000);

        // Falls back to 1080x1920 when ScreenUtils reports a non-positive size; a width of 0
        // becomes 1080, while a real 720 is kept.
        int w = ScreenUtils.getScreenWidth() > 0 ? ScreenUtils.getScreenWidth() : 1080;
        int h = ScreenUtils.getScreenHeight() > 0 ? ScreenUtils.getScreenHeight() : 1920;
        Map<String, Object> map = new HashMap<>();
        map.put("key_width", w);
        map.put("key_height", h);
        splashAd.setLocalExtra(map);

        // A cached ad is shown at once and the game told immediately; otherwise loadAd starts and
        // onAdLoaded, onAdLoadTimeout or onNoAdError tell the game later.
        if (splashAd.isAdReady()) {
            LogUtils.d("Splash", "SplashAd is ready to show.");
            //有缓存
            showSplash();
            CocosBridge.jsCallSplashLoaded();
        } else {
            //无缓存
            LogUtils.d("Splash", "SplashAd isn't ready to show, start to request.");
            splashAd.loadAd();
        }
    }

    /**
     * Every splash step is both logged and reported as lc_splash with the step name as its action.
     */
    private void logSplashEvent(String action) {
        LogUtils.e("Splash：" + action);
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        EventReporter.reportEventWithParams(this, "lc_splash", params);
    }


    /**
     * Returns when no ad exists; the layout is inflated and added once and reused until
     * onAdDismiss removes it.
     */
    public void showSplash() {
        if (splashAd == null) return;
        if (splashView == null) {
            splashView = getLayoutInflater().inflate(R.layout.layout_splash, null);
            splashContainer = (FrameLayout) splashView.findViewById(R.id.splash_container);
            addContentView(splashView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        splashView.setVisibility(View.VISIBLE);
        splashAd.show(this, splashContainer);
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // The game is released first, before the null check, so it is told even when the ad is no
        // longer wanted.
        CocosBridge.jsCallSplashLoaded();
        if (splashAd == null) {
            //已经不需要弹出广告了,可能关闭了
            return;
        }
        logSplashEvent("onAdLoaded");
        LogUtils.e("Splash.onAdLoaded");
        // The show waits 500 ms and then checks paused, so an ad that finishes loading while the
        // app is in the background is not shown, and nothing shows it on resume.
        handler.postDelayed(() -> showSplashIfForeground(), 500);
    }

    private void showSplashIfForeground() {
        if (paused) return;
        showSplash();
    }


    /**
     * 如果超过规定时间未拉取到开屏，则走此回调
     */
    @Override
    public void onAdLoadTimeout() {
        // Timeout and no-fill both release the game, report an ad_get_error track with the reason,
        // and then look for a reward popup as onAdDismiss does.
        CocosBridge.jsCallSplashLoaded();
        logSplashEvent("onAdLoadTimeout");
        ApiClient.reportAdTrack(ToponManager.unitSplash, "splash", "splash", "ad_get_error", "", "timeout", null);
        fetchRecommendReward();
    }

    @Override
    public void onNoAdError(AdError adError) {
        CocosBridge.jsCallSplashLoaded();
        logSplashEvent("onSplashAdLoadFail");
        ApiClient.reportAdTrack(ToponManager.unitSplash, "splash", "splash", "ad_get_error", "", adError.getFullErrorInfo(), null);
        fetchRecommendReward();
    }

    boolean splashClicked = false;

    @Override
    public void onAdShow(ATAdInfo entity) {
        logSplashEvent("onAdShow");
        ApiClient.reportAdTrack(ToponManager.unitSplash, "splash", "splash", "ad_expose", ToponManager.getAdPlatformId(entity), ToponManager.buildAdReportMap(entity), null);
    }

    /**
     * 点击开屏时的回调
     */
    @Override
    public void onAdClick(ATAdInfo entity) {
        splashClicked = true;
        // A click on a low-value ad hides the splash after 2000 ms instead of waiting for
        // dismissal; with aSplashClickCloseEcpm 50, an ad worth 30 cents is hidden and one worth
        // 80 stays. The view is only hidden here, not removed.
        if (ToponManager.getEcpmCents(entity) <= AppPrefs.getConfig().aSplashClickCloseEcpm) {
            handler.postDelayed(() -> hideSplashView(), 2000);
        }
        logSplashEvent("onAdClick");
        ApiClient.reportAdTrack(ToponManager.unitSplash, "splash", "splash", "ad_click", ToponManager.getAdPlatformId(entity), ToponManager.buildAdReportMap(entity), null);
    }

    private void hideSplashView() {
        View splash = splashView;
        if (splash != null) {
            splash.setVisibility(View.GONE);
        }
    }

    /**
     * 开屏广告关闭时的回调
     */
    @Override
    public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo extraInfo) {
        //隐藏当前Splash
        LogUtils.d("Splash", "onAdDismiss");
        // Copied to a local so the hide, the removal and the null reset all act on one reference;
        // after this showSplash inflates a new layout.
        View splash = splashView;
        if (splash != null) {
            splash.setVisibility(View.GONE);
            logSplashEvent("onAdDismiss");
            if (splash.getParent() != null) {
                ((ViewGroup) splash.getParent()).removeView(splash);
            }
            splashView = null;
        }
        //弹窗奖励
        fetchRecommendReward();
    }


    /**
     * ThreadMode.MAIN delivers events on the main thread, so the handlers here can touch views; a
     * null event is ignored and an unknown code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) return;

        // Loads requested through this event go straight to loadSplash, bypassing the one-shot
        // guard in cacheGromore, so they are not limited to one.
        if (event.getCode() == MessageEvent.CODE_LOAD_SPLASH) {
            loadSplash();
        } else if (event.getCode() == MessageEvent.CODE_REFRESH_TONGDUN) {
            // A null payload becomes an empty refresh type; for the blackbox refresh an empty type
            // also lets the throttled path call cacheGromore.
            String refresh_type = "";
            if (event.getData() != null) {
                refresh_type = event.getData().toString();
            }
            LogUtils.d("Tongdun", "refresh from server..." + refresh_type);
            refreshTongdun(refresh_type);
        } else if (event.getCode() == MessageEvent.CODE_REFRESH_ALIYUN) {
            String refresh_type = "";
            if (event.getData() != null) {
                refresh_type = event.getData().toString();
            }
            LogUtils.d("Aliyun", "refresh from server..." + refresh_type);
            initAliyunDevice(refresh_type);
        } else if (event.getCode() == MessageEvent.CODE_GET_OWN_APP) {
            LogUtils.d("get_own_app...");
            fetchRecommendApp();
        } else if (event.getCode() == MessageEvent.CODE_USER_CHECK) {
            checkUserStatus();
        }
    }

    /**
     * Pref key for the time of the last successful blackbox sync, written only when syncBlackbox
     * succeeds.
     */
    static String TONGDUN_REFRESH_TIME_KEY = "tongdun_refresh_time";

    /**
     * A refresh is skipped only when one already ran in this activity and the last successful sync
     * is under 30 s old; a sync 10 s ago skips, 40 s ago proceeds. The first call after creation
     * always proceeds because tongdunInitialized starts false. Each blackbox callback reschedules
     * refreshRunnable after aTongdunRefreshInterval, so refreshes repeat until onDestroy clears
     * the handler.
     */
    public void refreshTongdun(String refresh_type) {
        if (!AppPrefs.isPrivacyAgreed()) {
            return;
        }

        long last_refresh = AppPrefs.prefs.getLong(TONGDUN_REFRESH_TIME_KEY, 0L);
        if (tongdunInitialized && last_refresh > System.currentTimeMillis() - 30 * 1000) {
            //刷新时间没有超过30s,跳过
            LogUtils.d("Tongdun", "last refresh time in 30s... skip");
            if (TextUtils.isEmpty(refresh_type)) {
                cacheGromore();
            }
            return;
        }

        // onEvent later reads AppPrefs.checkAppList; when it is null or empty an empty installed
        // map is sent with the blackbox.
        GameApplication.instance.fetchCheckList();
        tongdunInitialized = true;

        Map<String, Object> options = new HashMap<>();
        options.put(FMAgent.OPTION_PARTNER_CODE, "YOUR_PARTNER_CODE");
        options.put(FMAgent.OPTION_INIT_TIMESPAN, 2 * 60 * 1000);
        FMAgent.initWithCallback(this, FMAgent.ENV_PRODUCTION, options, new FMCallback() {
            @Override
            public void onEvent(String bbData) {
                LogUtils.d("Tongdun", "callback_blackbox: " + bbData);
                // Scheduled before the sync starts, so the next refresh is queued even when
                // syncBlackbox fails.
                handler.postDelayed(refreshRunnable, AppPrefs.getConfig().aTongdunRefreshInterval);
                CheckAppList list = AppPrefs.checkAppList;
                Map<String, Object> installed = new HashMap<>();
                if (list != null && list.list != null && list.list.size() > 0) {
                    for (int i = 0; i < list.list.size(); i++) {
                        String app = list.list.get(i);
                        // Each listed package maps to 2 if running, 1 if only installed and 0
                        // otherwise; the running check is tried first, so a running app always
                        // reports 2.
                        installed.put(app, AppUtils.isAppRunning(app) ? 2 : AppUtils.isAppInstalled(app) ? 1 : 0);
                    }
                }
                ApiClient.syncBlackbox(bbData, refresh_type, installed, new IDataBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The timestamp is saved only on success, so after a failure the next call
                        // is not held back by the 30 s window; success continues to
                        // checkUserStatus, while failure goes straight to cacheGromore.
                        AppPrefs.prefs.putLong(TONGDUN_REFRESH_TIME_KEY, System.currentTimeMillis());
                        checkUserStatus();
                    }

                    @Override
                    public void onFailure(Throwable e, int code, String msg) {
                        cacheGromore();
                    }
                });
            }
        });
    }


    /**
     * Posted from the blackbox callback and re-enters refreshTongdun with type mkt_auto; being
     * non-empty, that type keeps the throttled path from calling cacheGromore.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("Tongdun", "refresh from runnable...");
            refreshTongdun("mkt_auto");
        }
    };

    /**
     * Set before FMAgent init, so later calls within 30 s of a successful sync take the skip path.
     */
    boolean tongdunInitialized = false;


    /**
     * Called after a successful blackbox or device-session sync and on the CODE_USER_CHECK event;
     * both outcomes end in cacheGromore except for the app_notice early return.
     */
    void checkUserStatus() {
        ApiClient.checkUser(new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                handleUserCheck(data);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                LogUtils.d("userChk", msg);
                cacheGromore();
            }

            public void handleUserCheck(JsonObject data) {
                LogUtils.d("Tongdun userChk", GsonUtils.toJson(data));
                String appNotice = null;
                try {
                    if (data != null) {
                        // A non-empty app_notice takes over the response: one dialog is shown and
                        // the method returns, skipping play_notice, the real-name check, the risk
                        // fields, wf and the cacheGromore call at the end.
                        if (data.has("app_notice") && !data.get("app_notice").isJsonNull()) {
                            //有app_notice字段
                            appNotice = data.get("app_notice").getAsString();
                            if (!TextUtils.isEmpty(appNotice)) {
                                //判断是否需要下载新app
                                String apk = "";
                                if (data.has("new_app") && !data.get("new_app").isJsonNull()) {
                                    JsonObject param = data.get("new_app").getAsJsonObject();
                                    // package, name and app are read only as a check; if any is
                                    // missing it throws into the outer catch, which drops the
                                    // dialog and continues to cacheGromore.
                                    apk = param.get("apk").getAsString();
                                    param.get("package").getAsString();
                                    param.get("name").getAsString();
                                    param.get("app").getAsString();
                                }

                                // Without an apk URL the notice cannot be cancelled and only
                                // acknowledges; with one the user may cancel or start downloadApk.
                                if (TextUtils.isEmpty(apk)) {
                                    new NoticeDialog(GameActivity.this)
                                            .withTitle("温馨提示")
                                            .withMessage(appNotice)
                                            .withCancelable(false)
                                            .withConfirmText("我知道了")
                                            .withConfirmListener(new NoticeDialog.OnButtonClickListener() {
                                                @Override
                                                public boolean onClick(View v) {
                                                    return false;
                                                }
                                            }).show();
                                } else {
                                    String finalApk = apk;
                                    new NoticeDialog(GameActivity.this)
                                            .withTitle("温馨提示")
                                            .withMessage(appNotice)
                                            .withCancelable(true)
                                            .withCancelText("取消")
                                            .withConfirmText("下载")
                                            .withCancelListener((v) -> alwaysFalse(v))
                                            .withConfirmListener((v) -> downloadApk(finalApk, v))
                                            .show();
                                }
                                return;
                            }
                        }

                        // play_notice does not return, so later fields are still processed; its
                        // button moves the task to the background rather than finishing the
                        // activity.
                        if (data.has("play_notice") && !data.get("play_notice").isJsonNull()) {
                            //不允许玩游戏
                            String playNotice = data.get("play_notice").getAsString();
                            if (!TextUtils.isEmpty(playNotice)) {
                                new NoticeDialog(GameActivity.this)
                                        .withTitle("温馨提示")
                                        .withMessage(playNotice)
                                        .withCancelable(false)
                                        .withConfirmText("休息一下")
                                        .withConfirmListener(new NoticeDialog.OnButtonClickListener() {
                                            @Override
                                            public boolean onClick(View v) {
                                                moveTaskToBack(true);
                                                return false;
                                            }
                                        }).show();
                            }
                        }

                        if (data.has("check_real_name") && !data.get("check_real_name").isJsonNull()) {
                            if ("1".equalsIgnoreCase(data.get("check_real_name").getAsString())) {
                                //需要弹窗实名认证
                                new VerifyIdentityDialog(GameActivity.this).show();
                            }
                        }

                        //风险控制验证
                        AppPrefs.riskInfo = null;
                        // riskInfo was cleared just above, so a response without a non-empty r_a
                        // removes any earlier risk action.
                        if (data.has("r_a") && !data.get("r_a").isJsonNull()) {
                            String ra = data.get("r_a").getAsString();
                            if (!TextUtils.isEmpty(ra)) {
                                RskInfo riskInfo = new RskInfo();
                                riskInfo.ra = ra;
                                // r_l overwrites the cached user's risk level, and cacheGromore at
                                // the end reads it, so the ads preloaded follow the newest level.
                                if (data.has("r_l")) {
                                    int riskLevel = data.get("r_l").getAsInt();
                                    riskInfo.rl = riskLevel;
                                    //更新风控等级
                                    if (AppPrefs.getUser() != null) {
                                        AppPrefs.getUser().setRisk_level(riskLevel);
                                    }
                                }

                                // r_a_d is read as an object; any other value throws into the
                                // outer catch before AppPrefs.riskInfo is assigned, leaving it
                                // null.
                                if (data.has("r_a_d")) {
                                    JsonObject json = data.get("r_a_d").getAsJsonObject();
                                    if (json != null) {
                                        if (json.has("content")) {
                                            riskInfo.raContent = json.get("content").getAsString();
                                        }
                                        if (json.has("title")) {
                                            riskInfo.raTitle = json.get("title").getAsString();
                                        }
                                    }
                                }

                                AppPrefs.riskInfo = riskInfo;
                                // captcha opens the captcha at once with the web close button
                                // hidden, notice shows a ConfirmDialog with the title and content
                                // from r_a_d, and any other action is only stored in
                                // AppPrefs.riskInfo.
                                if ("captcha".equalsIgnoreCase(AppPrefs.riskInfo.ra)) {
                                    //自动弹窗
                                    FMCaptchaCallBack callback = new FMCaptchaCallBack() {
                                        @Override
                                        public void onReady() {
                                        }

                                        @Override
                                        public void onSuccess(String token) {
                                            LogUtils.d("Tongdun", "showCaptcha onSuccess: " + token);
                                            //上传回去
                                            AppPrefs.riskInfo.ra = "";
                                            // ra is cleared before the token is sent, and the
                                            // verify result is not acted on either way.
                                            ApiClient.verifyCaptcha("u_chk", token, new IDataBack<Object>() {
                                                @Override
                                                public void onSuccess(Object data) {

                                                }

                                                @Override
                                                public void onFailure(Throwable e, int code, String msg) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailed(int errcode, String errMsg) {
                                            LogUtils.d("Tongdun", "showCaptcha onFailed: " + errMsg);
                                            //重试
                                            if (errcode == 1001) {
                                                // Only error code 1001 reopens the captcha with this
                                                // same callback; the wrapper in showCaptcha has
                                                // already cleared captchaShowing before delegating,
                                                // so its guard does not block the retry.
                                                showCaptcha(true, this);
                                            }
                                        }
                                    };
                                    showCaptcha(true, callback);
                                } else if ("notice".equalsIgnoreCase(AppPrefs.riskInfo.ra)) {
                                    showCustomDialog(AppPrefs.riskInfo.raTitle, AppPrefs.riskInfo.raContent, () -> alwaysTrue());
                                }
                            }
                        }

                        if (data.has("wf") && !data.get("wf").isJsonNull()) {
                            //记录用户的来源
                            String source = data.get("wf").getAsString();
                            // The wf value is forwarded to updateUserSource exactly as received.
                            GameApplication.instance.updateUserSource(source);
                        }
                    }
                } catch (Exception ignored) {

                }

                // Reached after normal parsing and after any swallowed exception, so a malformed
                // response still leads to the ad preload.
                cacheGromore();
            }

            // Downloads into the app's external download directory, treating the path as a
            // directory so the file name comes from the download; on completion it builds an
            // install intent and starts it from the application context, and any failure there is
            // only printed. Progress is reported at most 300 times and speed updates at least 400
            // ms apart.
            private boolean downloadApk(String apkUrl, View v) {
                String fileSavePath = PathUtils.getExternalAppDownloadPath();
                FileDownloader.getImpl().create(apkUrl)
                        .setPath(fileSavePath, true)
                        .setCallbackProgressTimes(300)
                        .setMinIntervalUpdateSpeed(400)
                        .setTag("apk_download_1")
                        .setListener(new FileDownloadSampleListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                ToastUtils.showShort("下载成功");
                                try {
                                    Intent intent = InstallUtils.getInstallIntent(task.getTargetFilePath());
                                    if (intent != null) GameApplication.instance.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                super.warn(task);
                            }
                        }).start();
                ToastUtils.showShort("开始下载");
                return true;
            }

            // Constant-result listeners whose boolean is handed to the dialogs unchanged.
            private boolean alwaysTrue() {
                return true;
            }

            private boolean alwaysFalse(View v) {
                return false;
            }
        });
    }

    /**
     * Keeps one ConfirmDialog at a time: the previous one is dismissed before the new one replaces
     * it in currentDialog.
     */
    public void showCustomDialog(String title, String content, ConfirmDialog.OnConfirmListener listener) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new ConfirmDialog(GameActivity.this, title, content);
        currentDialog.setOnConfirmListener(listener);
        currentDialog.show();
    }

    /**
     * Reassigned on every showCaptcha call that passes the guard.
     */
    private TDBindCaptcha captcha;
    /**
     * True from the captcha's onReady until its success or failure; it blocks new captchas and
     * showVerifyDialog, and before onReady fires it is still false.
     */
    private boolean captchaShowing = false;

    /**
     * 显示验证码
     *
     * @param hideCloseButton 为true时隐藏网页的关闭按钮
     * @param callback 验证码回调
     */
    public void showCaptcha(boolean hideCloseButton, FMCaptchaCallBack callback) {
        // The wrapper callback keeps captchaShowing in step with the captcha's own lifecycle and
        // then forwards each event to the caller's callback, which may be null; tap-to-close is
        // off and challenges are not skipped.
        if (captchaShowing) return; //验证码显示中,不重复显示
        captcha = TDBindCaptcha.init(this, new CaptchaConfig.Builder()
                .appName("YOUR_APP_NAME")
                .partnerCode("YOUR_PARTNER_CODE")
                .tapToClose(false)
                .openLog(true)
                .timeOut(6000)
                .setLanguage(1)
                .hideCompInfo(true)
                .hideWebCloseButton(hideCloseButton)
                .skipChallenge(false)
                .build(), new FMCaptchaCallBack() {
            @Override
            public void onReady() {
                LogUtils.d("Tongdun", "captcha onReady.");
                captchaShowing = true;
                if (callback != null) callback.onReady();
            }

            @Override
            public void onSuccess(String token) {
                LogUtils.d("Tongdun", "captcha onSuccess: " + token);
                captchaShowing = false;
                if (callback != null) callback.onSuccess(token);
            }

            @Override
            public void onFailed(int errcode, String errMsg) {
                LogUtils.d("Tongdun", "captcha onFailed: " + errcode + ", " + errMsg);
                captchaShowing = false;
                if (callback != null) callback.onFailed(errcode, errMsg);
            }
        });
        // verify starts the challenge; onReady later marks it as showing.
        captcha.verify();
    }

    /**
     * True from show until the dialog is dismissed.
     */
    private boolean dialogShowing = false;

    /**
     * Refused while a captcha is up; mode and successCallback pass straight to SpeedWarningDialog.
     */
    public void showVerifyDialog(int mode, Runnable successCallback) {
        if (captchaShowing) return; //captcha显示中,不能显示弹窗
        SpeedWarningDialog dialog = new SpeedWarningDialog(this, mode, successCallback);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });
        dialog.show();
        // Set after show; the dismiss listener resets it.
        dialogShowing = true;
    }


    /**
     * 处理网络变化
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Ignores other actions, then samples the network 1000 ms later; a drop and reconnect that
         * has finished by then is not reported. The game is told only when the connected state
         * differs from the last one recorded, together with whether Wi-Fi is connected.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null || !CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean connected = NetworkUtils.isConnected();
                    if (connected != networkConnected) {
                        networkConnected = connected;
                        CocosBridge.jsCallNetworkChanged(connected, NetworkUtils.isWifiConnected());
                    }
                }
            }, 1000);
        }

    }

    /**
     * Captured when the activity is constructed, so the first broadcast reports only a real change
     * from that state; only the receiver updates it afterwards.
     */
    boolean networkConnected = NetworkUtils.isConnected();


    /**
     * 获取阿里云设备会话并上报
     */
    void initAliyunDevice(String refresh_type) {
        // Requires privacy agreement; getSession runs on a new background thread for each call,
        // and only a session with code 10000 is reported, after which aliyunRefreshType is cleared
        // so onCreate will not retry it. syncDeviceToken is called from that thread, and its
        // success leads to checkUserStatus.
        if (!AppPrefs.isPrivacyAgreed()) {
            return;
        }
        new Thread() {
            public void run() {
                SecuritySession session = SecurityDevice.getInstance().getSession();

                if (session != null) {
                    if (10000 == session.code) {
                        LogUtils.d("AliyunDevice", "session: " + session.session);
                        AppPrefs.aliyunRefreshType = "";
                        //上报到后端
                        ApiClient.syncDeviceToken(session.session, refresh_type, new IDataBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                checkUserStatus();
                            }

                            @Override
                            public void onFailure(Throwable e, int code, String msg) {

                            }
                        });
                    } else {
                        LogUtils.e("AliyunDevice", "getSession error, code: " + session.code);
                    }
                } else {
                    LogUtils.e("AliyunDevice", "getSession is null.");
                }
            }
        }.start();

    }

    /**
     * Triggered by CODE_GET_OWN_APP; a recommendation without a package name is ignored and
     * failures are dropped.
     */
    void fetchRecommendApp() {
        ApiClient.fetchOwnRecommendApp(new IDataBack<RecommendApp>() {
            @Override
            public void onSuccess(RecommendApp data) {
                handleRecommendApp(data);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
            }

            public void handleRecommendApp(RecommendApp data) {
                LogUtils.d("recommend :" + GsonUtils.toJson(data));
                if (data != null && !TextUtils.isEmpty(data.packageX)) {
                    downloadRecommendApp(data);
                }

            }
        });
    }

    /**
     * Blank or whitespace-only URLs are ignored; on completion the local path is stored on the
     * same RecommendApp object, which is then passed to RecommendDialog. It uses the same
     * apk_download_1 tag and progress settings as downloadApk.
     */
    void downloadRecommendApp(RecommendApp data) {
        if (data == null) return;
        String downloadUrl = data.download_url;
        if (StringUtils.isTrimEmpty(downloadUrl)) {
            return;
        }

        String fileSavePath = PathUtils.getExternalAppDownloadPath();
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(fileSavePath, true)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag("apk_download_1")
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        ToastUtils.showShort("下载成功");
                        data.localPath = task.getTargetFilePath();
                        new RecommendDialog(GameActivity.this, data).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                }).start();
    }

    /**
     * Runs after splash dismissal, timeout or no-fill; RewardDialog opens only for a positive
     * amount, so 0.5 shows "0.5" and 0 shows nothing.
     */
    void fetchRecommendReward() {
        ApiClient.fetchOwnRecommendReward(new IDataBack<RecommendReward>() {
            @Override
            public void onSuccess(RecommendReward data) {
                showRecommendReward(data);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {

            }

            public void showRecommendReward(RecommendReward data) {
                LogUtils.d("recommend: " + GsonUtils.toJson(data));
                if (data != null) {
                    float rewardYuan = data.getRewardYuan();
                    if (rewardYuan > 0) {
                        //弹窗提示用户
                        new RewardDialog(GameActivity.this, String.valueOf(rewardYuan)).show();
                    }
                }
            }
        });

    }


    /**
     * 检查推广信息
     */
    void checkInstallTrace() {
        // Retried on every creation until an invite is bound: the flag is written only after
        // bindInvite succeeds, so a failed bind or an empty trace is tried again later.
        if (AppPrefs.prefs.getBoolean("has_bind_invite", false) == false) {
            ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
                @Override
                public void onInstall(AppData appData) {
                    LogUtils.i("ShareTrace", "appData=" + appData.toString());
                    String paramsData = appData.getParamsData();
                    if (TextUtils.isEmpty(paramsData)) {
                        return;
                    }
                    try {
                        // Takes the text between the first and second '=': "code=AB12" gives AB12,
                        // "a=b=c" gives b, and a string with no '=' or nothing after it binds
                        // nothing.
                        String[] keyValue = paramsData.split("=");
                        if (keyValue != null && keyValue.length > 1 && !TextUtils.isEmpty(keyValue[1])) {
                            ApiClient.bindInvite(keyValue[1], new IDataBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    AppPrefs.prefs.putBoolean("has_bind_invite", true);
                                }

                                @Override
                                public void onFailure(Throwable e, int code, String msg) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtils.e("ShareTrace", "Get install trace info error. code=" + code + ",msg=" + msg);
                }
            });
        }
    }

}
