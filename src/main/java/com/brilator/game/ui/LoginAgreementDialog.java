/*
 * Wires both buttons in the constructor. Confirm records the agreement, starts the SDKs and then
 * asks WeChat for auth, whose answer reaches WXEntryActivity. Cancel sends a failure to the
 * pending JS login callback.
 */
package com.brilator.game.ui;

import android.app.Activity;

import com.brilator.bridge.BridgeModel;
import com.brilator.bridge.CocosBridge;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.runtime.WechatHelper;
import com.brilator.core.R;
import com.brilator.game.GameApplication;

/**
 * Asks for the privacy agreement before a WeChat login. Agreeing starts the SDKs and the login;
 * declining fails the pending login callback. Back does not close it, so JS always gets an answer.
 */
public class LoginAgreementDialog extends MessageDialog {

  public LoginAgreementDialog(Activity activity) {
    super(activity);
    setDialogTitle("用户协议与隐私政策");
    setDialogMessage(activity.getString(R.string.privacy_tips));
    setConfirmText("同意");
    setCancelText("不同意");
    setCancelable(false);
    setConfirmListener(v -> {
      // Recorded before initSdks, so the next cold start runs the SDKs from
      // GameApplication.onCreate.
      AppPrefs.setPrivacyAgreed();
      GameApplication.instance.initSdks();
      WechatHelper.sendAuth();
      // false lets the dialog close after either button.
      return false;
    });
    setCancelListener(v -> {
      CocosBridge.jsCallback(CocosBridge.loginCallbackId, BridgeModel.fail());
      return false;
    });
  }
}
