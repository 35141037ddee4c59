/*
 * First screen of the app. It closes at once if it is not the task root; otherwise it goes
 * straight to login and permissions when the privacy terms were already agreed, or shows a privacy
 * dialog that must be accepted first. It leaves through nextPage, which starts the main screen
 * unless launched with from_application and then finishes. nextPage is reached either through the
 * 500 ms delayed runnable on the permission path or through a CODE_BIND_WX EventBus event after
 * WeChat auth, and it removes any pending runnable so a queued call does not follow. EventBus
 * registration happens in onCreate and is undone in onDestroy.
 */
package com.brilator.game.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceWakeUpListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.dialog.BottomDialog;
import com.brilator.common.dialog.CommonDialog;
import com.brilator.common.model.User;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.runtime.WechatHelper;
import com.brilator.common.ui.WebActivity;
import com.brilator.core.R;
import com.brilator.game.GameApplication;
import com.brilator.game.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
  BottomDialog privacyDialog;
  KProgressHUD loadingHud;

  private String[] allPermissions = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION};

  private String[] locationPermissions = new String[]{
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION};

  private String[] storagePermissions = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE};

  /**
   * Replaced by a new Handler in onCreate; the delayed nextPageRunnable is posted to it.
   */
  Handler handler = new Handler();

  boolean fromApplication = false;
  boolean permissionRequested = false;

  /**
   * Posted with a 500 ms delay from requestPermissionsOrNext and onRequestPermissionsResult.
   */
  Runnable nextPageRunnable = new Runnable() {
    @Override
    public void run() {
      nextPage();
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Another activity already sits below this one in the task, so the splash closes instead of
    // running its flow a second time.
    if (!isTaskRoot()) {
      finish();
      return;
    }
    setContentView(R.layout.activity_splash);
    handler = new Handler();

    // When true, nextPage only finishes and does not open the main screen.
    fromApplication = getIntent().getBooleanExtra("from_application", false);
    StatusBarUtil.setTransparentForImageView(this, null);

    // With agreement already stored, this skips the dialog and starts login and the permission
    // step directly.
    showPrivacyDialog(AppPrefs.isPrivacyAgreed());
    GameApplication.instance.onSplashVisible(this, false);

    // Saves the current epoch time in milliseconds under last_splash_time.
    AppPrefs.prefs.putLong("last_splash_time", System.currentTimeMillis());

    // The wake-up trace is skipped only when a logged-in user has not yet agreed to the privacy
    // terms; logged-out users are traced even before agreeing.
    if (!AppPrefs.isLoggedIn() || AppPrefs.isPrivacyAgreed()) {
      ShareTrace.getWakeUpTrace(getIntent(), wakeUpListener);
    }
    // Registered last, after setup; events arrive on the main thread through the MAIN thread mode.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Applies the same tracing condition to a new intent delivered to this running instance.
    if (!AppPrefs.isLoggedIn() || AppPrefs.isPrivacyAgreed()) {
      ShareTrace.getWakeUpTrace(intent, wakeUpListener);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void requestPermissionsOrNext(boolean force) {
    // Permissions are requested only when the user is logged out and storage or phone-state access
    // is still missing; in every other case the page advances after 500 ms.
    if (!AppPrefs.isLoggedIn() && !PermissionUtils.isGranted(storagePermissions)) {
      // 未登录且权限未授予时才申请权限
      requestPermissions(storagePermissions);
    } else {
      handler.postDelayed(nextPageRunnable, 500);
    }
  }

  private void requestPermissions(String... permissions) {
    // Request code 0 must match the check in onRequestPermissionsResult.
    ActivityCompat.requestPermissions(this, permissions, 0);
    permissionRequested = true;
  }

  private void initLocation() {
    GameApplication.instance.initLocation(null);
  }

  private void showPrivacyDialog(final boolean privacyAgreed) {
    // Login and the permission step start side by side; the login result does not drive navigation
    // here.
    if (privacyAgreed) {
      loadUserInfo(false);
      requestPermissionsOrNext(false);
    } else {
      privacyDialog = BottomDialog.create(getSupportFragmentManager())
          .setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
              TextView tvPrivacy = view.findViewById(R.id.tv_privacy_tips);
              TextView btnSkip = view.findViewById(R.id.btn_skip);
              TextView btnEnter = view.findViewById(R.id.btn_enter);

              String privacyString = getResources().getString(R.string.privacy_tips);
              String privacyKey1 = getResources().getString(R.string.privacy_tips_key1);
              String privacyKey2 = getResources().getString(R.string.privacy_tips_key2);
              // Both key strings must occur in privacy_tips, because indexOf returns -1 otherwise
              // and setSpan rejects the resulting range.
              int k1Index = privacyString.indexOf(privacyKey1);
              int k2Index = privacyString.indexOf(privacyKey2);

              SpannableString privacySpan = new SpannableString(privacyString);
              // The colour spans and clickable spans share the same ranges: the first key opens
              // the agreement page and the second the privacy page.
              privacySpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_privacy)),
                  k1Index, k1Index + privacyKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
              privacySpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_privacy)),
                  k2Index, k2Index + privacyKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

              privacySpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                  WebActivity.start(SplashActivity.this, getResources().getString(R.string.URL_AGREEMENT));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                  // Removes the underline that a ClickableSpan draws by default.
                  ds.setUnderlineText(false);
                }
              }, k1Index, k1Index + privacyKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

              privacySpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                  WebActivity.start(SplashActivity.this, getResources().getString(R.string.URL_PRIVACY));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                  ds.setUnderlineText(false);
                }
              }, k2Index, k2Index + privacyKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

              tvPrivacy.setHighlightColor(Color.TRANSPARENT); // 透明，防止点击后如果有文字选中，会有文字背景色。
              // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
              tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
              tvPrivacy.setText(privacySpan);
              btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Skipping shows a notice that cannot be cancelled and whose only button reopens
                  // the privacy dialog, so the user cannot continue without agreeing. Each reopen
                  // builds a new BottomDialog and replaces privacyDialog.
                  privacyDialog.dismiss();

                  CommonDialog d = CommonDialog.create(getSupportFragmentManager())
                      .setDialogCancelable(false)
                      .setMessage("你需要同意本隐私权政策才能继续使用" + getResources().getString(R.string.app_name))
                      .setConfirmText("查看协议")
                      .setShowCancel(false);

                  d.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      d.dismissDialog();
                      showPrivacyDialog(privacyAgreed);
                    }
                  }).show();
                }
              });

              // Logged-in users see a plain agree button; logged-out users get agree-and-login,
              // with forced login, only when aLoginInPrivacy is positive.
              boolean forceLogin = false;
              if (AppPrefs.isLoggedIn()) {
                btnEnter.setText("同意");
              } else {
                if (AppPrefs.getConfig().aLoginInPrivacy > 0) {
                  btnEnter.setText("同意并登录");
                  forceLogin = true;
                } else {
                  btnEnter.setText("同意");
                }
              }

              // Copied into a final local so the anonymous listener can capture it.
              boolean finalForceLogin = forceLogin;
              btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Agreement is stored before the SDKs start; the already-agreed path in
                  // showPrivacyDialog does not call initSdks itself.
                  AppPrefs.setPrivacyAgreed();
                  privacyDialog.dismiss();

                  GameApplication.instance.initSdks();
                  if (finalForceLogin) {
                    // Login is followed by WeChat auth. The page advances when CODE_BIND_WX
                    // arrives, or through the permission path when the login fails.
                    loadUserInfo(true);
                  } else {
                    // Navigation follows the permission step; the login runs alongside and does
                    // not affect it.
                    requestPermissionsOrNext(true);
                    loadUserInfo(false);
                  }
                }
              });
            }
          })
          .setLayoutRes(R.layout.dialog_privacy)
          .setDimAmount(0.6f)
          .setCancelOutside(false)
          .setBackCancelable(false)
          .setTag("privacy-dialog");
      privacyDialog.show();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    LogUtils.d("Splash", "onRequestPermissionsResult: " + requestCode);
    // This runs whether the permissions were granted or denied: it starts location, schedules the
    // next page after 500 ms and runs another non-forced login.
    if (requestCode == 0) {
      permissionRequested = false;
      initLocation();
      handler.postDelayed(nextPageRunnable, 500);

      loadUserInfo(false);
    }
  }

  private void loadUserInfo(boolean forceLogin) {
    // On success the token is saved and a user fetch starts. With forceLogin, a failure falls back
    // to the permission path; without it, a failure is ignored. If a forced login succeeds but the
    // auth never completes, no runnable is pending and the splash stays behind the cancellable
    // HUD.
    ApiClient.login(new IDataBack<User>() {
      @Override
      public void onSuccess(User data) {
        saveUser(data);
      }

      private void saveUser(User data) {
        AppPrefs.saveToken(data.getToken());
        GameApplication.instance.fetchUser();

        if (forceLogin) {
          showLoading(true);
          WechatHelper.sendAuth();
        }
      }

      @Override
      public void onFailure(Throwable error, int code, String msg) {
        if (forceLogin) {
          requestPermissionsOrNext(true);
        }
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent event) {
    // The raw MessageEvent type receives every code, but only CODE_BIND_WX is handled: it hides
    // the HUD and leaves the page.
    switch (event.getCode()) {
      case MessageEvent.CODE_BIND_WX:
        showLoading(false);
        nextPage();
        break;
      default:
        break;
    }
  }

  void nextPage() {
    LogUtils.e("Splash", "Splash.nextPage...." + fromApplication);
    // Drops a pending delayed call, so a queued nextPage does not run again after this one.
    handler.removeCallbacks(nextPageRunnable);
    if (!fromApplication) {
      // If createMainIntent returns null, the splash just finishes.
      Intent intent = GameApplication.instance.createMainIntent();
      if (intent != null) {
        startActivity(intent);
      }
    }
    finish();
  }

  void showLoading(boolean loading) {
    // Built once with no dimming; hiding dismisses it only while it is showing.
    if (loadingHud == null) {
      loadingHud = KProgressHUD.create(this)
          .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
          .setLabel("加载中...")
          .setCancellable(true)
          .setAnimationSpeed(1)
          .setDimAmount(0.0F);
    }
    if (loading) {
      loadingHud.show();
    } else {
      if (loadingHud.isShowing()) {
        loadingHud.dismiss();
      }
    }
  }

  /**
   * Only logs the wake-up data, printing null when none is delivered.
   */
  private ShareTraceWakeUpListener wakeUpListener = new ShareTraceWakeUpListener() {
    @Override
    public void onWakeUp(AppData appData) {
      LogUtils.e("sharetrace", "appData=" + (appData == null ? null : appData.toString()));
    }
  };
}
