/*
 * Fills the title, the message and both buttons from the RecommendApp in the constructor. show,
 * install and the cancel button each send one tracking event through track, and the result of that
 * event is ignored.
 */
package com.brilator.game.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.util.InstallUtils;
import com.brilator.game.model.RecommendApp;

/**
 * Offers the downloaded recommended app for install and tracks show/install/close.
 */
public class RecommendDialog extends MessageDialog {
  final RecommendApp app;

  public RecommendDialog(Context context, RecommendApp app) {
    super(context);
    this.app = app;
    setDialogTitle(app.app_name);
    // A null or empty max_reward_yuan gives the generic message; otherwise the amount goes into
    // the text as given.
    setDialogMessage(TextUtils.isEmpty(app.max_reward_yuan) ? "安装并打开即可领取奖励"
        : "安装并打开最高可得 " + app.max_reward_yuan + " 元奖励");
    setConfirmText("安装");
    setCancelText("关闭");
    setConfirmListener(v -> install());
    setCancelListener(v -> {
      track("close");
      return false;
    });
  }

  @Override
  public void show() {
    super.show();
    // Tracked after super.show, so a show that throws is not counted.
    track("show");
  }

  boolean install() {
    // Tracked before the file check, so a missing APK still counts as an install click.
    track("install");
    try {
      Intent intent = InstallUtils.getInstallIntent(app.localPath);
      // A missing file gives a null intent, so nothing starts, and the dialog still closes since
      // install returns false.
      if (intent != null) getContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  void track(String action) {
    ApiClient.trackOwnRecommend(app.aid, action, new IDataBack<Object>() {
      @Override
      public void onSuccess(Object data) {
      }

      @Override
      public void onFailure(Throwable e, int code, String msg) {
      }
    });
  }
}
