/*
 * Common base for the app's activities. Setting the content view also creates the WeChat API
 * handle, sets the status bar colour and icon style, and wires the title bar found in the layout.
 * Subclasses tune the status bar by overriding getStatusBarColor, isLightStatusBarMode and
 * isStatusBarFullScreen; these are read during setContentView, so overrides must not rely on state
 * set later. onCreate reports a page view and, on Android 8.0 only, clears the fixed orientation
 * of translucent activities, which setRequestedOrientation then preserves. A progress HUD is built
 * lazily and reused.
 */
package com.brilator.game.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brilator.common.helper.EventReporter;
import com.brilator.common.runtime.AppConfig;
import com.brilator.common.runtime.AppConstants;
import com.brilator.core.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

  View rootView;
  TitleBar titleBar;
  KProgressHUD progressHud;

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    rootView = view;
    wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, true);

    setStatusBarColor(getStatusBarColor());
    setStatusBarStyle(isLightStatusBarMode(), isStatusBarFullScreen());
    setupTitleBar();

    if (AppConfig.debug) {
      ToastUtils.showShort(getClass().getSimpleName());
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    // The layout is inflated with no parent, so the root's own layout_ attributes are not turned
    // into layout params before it is handed on.
    setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
  }

  @Override
  public void setTitle(int titleId) {
    setTitle(getResources().getString(titleId));
  }

  @Override
  public void setTitle(CharSequence title) {
    // Before setContentView has run, titleBar is still null and only the window title changes.
    super.setTitle(title);
    if (titleBar != null) {
      titleBar.setTitle(title);
    }
  }

  private void setupTitleBar() {
    // A layout without R.id.titlebar leaves titleBar null, and setTitle then skips it.
    titleBar = rootView.findViewById(R.id.titlebar);

    if (titleBar != null) {
      titleBar.setOnTitleBarListener(new OnTitleBarListener() {
        @Override
        public void onLeftClick(View view) {
          // The left title-bar button behaves like the back key, so an onBackPressed override also
          // governs it.
          onBackPressed();
        }

        @Override
        public void onTitleClick(View view) {

        }

        @Override
        public void onRightClick(View view) {

        }
      });
    }
  }

  public int getStatusBarColor() {
    return getResources().getColor(R.color.white);
  }

  private void setStatusBarColor(int color) {
    StatusBarUtil.setColor(this, color, 0);
  }

  /**
   * The default isLightStatusBarMode() returns true, which takes the dark branch. In fullscreen,
   * the layout-fullscreen flag is added to the light status bar flag of the other branch.
   */
  protected void setStatusBarStyle(boolean dark, boolean fullscreen) {
    if (dark) {
      StatusBarUtil.setLightMode(this);
      if (fullscreen) {
        applySystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      } else {
        applySystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    } else {
      StatusBarUtil.setDarkMode(this);
      if (fullscreen) {
        applySystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      } else {
        // Passing 0 clears any light-icon or fullscreen flag left by an earlier call.
        applySystemUiFlags(0);
      }
    }
  }

  protected boolean applySystemUiFlags(int systemUiFlags) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // This replaces the whole flag set rather than adding to it, so it also wipes flags set by
      // setImmersiveMode. Below API 23 nothing is applied and false is returned; callers in this
      // class ignore the result.
      getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
      return true;
    }
    return false;
  }

  public boolean isStatusBarFullScreen() {
    return false;
  }

  public boolean isLightStatusBarMode() {
    return true;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // This check runs before super.onCreate and only on SDK 26 exactly; other versions keep the
    // declared orientation.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { // on Android 8.0, clear the fixed orientation of translucent activities
      if (isTranslucentActivity())
        unlockScreenOrientation();
    }

    super.onCreate(savedInstanceState);
    trackPageView();
  }

  private boolean isTranslucentActivity() {
    boolean result = false;
    try {
      // Reads the internal Window styleable array and calls the hidden
      // ActivityInfo.isTranslucentOrFloating through reflection. Any failure, such as a missing
      // class, field or method or blocked access, is caught and leaves the result false, so the
      // activity is then treated as opaque.
      Class styleableClz = Class.forName("com.android.internal.R$styleable");
      Field windowField = styleableClz.getField("Window");
      int[] styleableAndroidWindow = (int[]) windowField.get(null);
      TypedArray ta = obtainStyledAttributes(styleableAndroidWindow);
      Method methodIsTranslucent = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
      methodIsTranslucent.setAccessible(true);
      result = (boolean) methodIsTranslucent.invoke(null, ta);
      ta.recycle();
      methodIsTranslucent.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private boolean unlockScreenOrientation() {
    try {
      // Writes into the activity's private ActivityInfo so the orientation becomes unspecified; it
      // returns false if reflection fails, and onCreate ignores that result.
      Field field = Activity.class.getDeclaredField("mActivityInfo");
      field.setAccessible(true);
      ActivityInfo activityInfo = (ActivityInfo) field.get(this);
      activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      field.setAccessible(false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    // On 8.0 a translucent activity drops every requested orientation so it stays unspecified; the
    // translucency check runs again through reflection on each call.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { // translucent activities on Android 8.0 keep the unspecified orientation
      if (!isTranslucentActivity())
        super.setRequestedOrientation(requestedOrientation);
    } else {
      super.setRequestedOrientation(requestedOrientation);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  public void setImmersiveMode() {
    Window window = getWindow();
    if (window != null) {
      // Lays content behind the hidden navigation bar; with IMMERSIVE the bar stays hidden until
      // the user swipes from the screen edge. A later applySystemUiFlags call replaces these
      // flags.
      window.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
  }

  void trackPageView() {
    // The page is reported under the runtime class's simple name, so each subclass appears under
    // its own name.
    Map<String, String> params = new HashMap<>();
    params.put("page", this.getClass().getSimpleName());
    EventReporter.reportEventWithParams(this, "lc_page", params);
  }

  /**
   * Set in setContentView, so it is null until a content view has been set.
   */
  IWXAPI wxApi;

  protected void showProgress(String message) {
    // The HUD is built on the first call and reused; later calls only change the label and show it
    // again. It is cancellable, so the user can dismiss it.
    if (progressHud == null) {
      progressHud = KProgressHUD.create(this)
          .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
          .setCancellable(true)
          .setAnimationSpeed(1)
          .setDimAmount(0.3f);
    }

    progressHud.setLabel(message).show();
  }

  protected void hideProgress() {
    // Does nothing if showProgress was never called.
    if (progressHud != null) {
      progressHud.dismiss();
    }
  }
}
