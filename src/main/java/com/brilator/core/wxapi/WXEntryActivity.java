/*
 * WeChat delivers its result by starting this activity. onCreate and onNewIntent both pass the
 * current intent to the WeChat API, with this activity as the handler, which then calls onReq or
 * onResp. Only an auth response with errCode 0 and the expected state leads to
 * ApiClient.loginWechat. Other auth outcomes fail the JS login callback, and each path through
 * onReq and onResp ends in finish.
 */
package com.brilator.core.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilator.bridge.BridgeModel;
import com.brilator.bridge.CocosBridge;
import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.model.User;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.runtime.WechatHelper;
import com.brilator.game.model.MessageEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to the login auth: the code is exchanged for the user, who is stored and handed
 * to the pending JS login callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes handleIntent read the new intent rather than the one that created the
    // activity.
    setIntent(intent);
    handleIntent();
  }

  void handleIntent() {
    // When the API has not yet been set up in this process, it is initialized here before use.
    if (WechatHelper.getApi() == null) {
      WechatHelper.init(getApplicationContext());
    }
    WechatHelper.getApi().handleIntent(getIntent(), this);
  }

  @Override
  public void onReq(BaseReq req) {
    finish();
  }

  @Override
  public void onResp(BaseResp resp) {
    if (!(resp instanceof SendAuth.Resp)) {
      finish();
      return;
    }
    SendAuth.Resp auth = (SendAuth.Resp) resp;
    // Anything but errCode 0 together with state "tang_login" counts as a failed login.
    if (auth.errCode != 0 || !"tang_login".equals(auth.state)) {
      fail();
      return;
    }
    ApiClient.loginWechat(auth.code, new IDataBack<User>() {
      @Override
      public void onSuccess(User user) {
        AppPrefs.setUser(user);
        // The token is saved only when present, so a user without one leaves the stored token
        // untouched by this call.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
          AppPrefs.saveToken(user.getToken());
        }
        // JS gets the user before the bind event is posted and the activity closes.
        CocosBridge.jsCallback(CocosBridge.loginCallbackId, BridgeModel.ok(user));
        EventBus.getDefault().post(new MessageEvent(MessageEvent.CODE_BIND_WX, null));
        finish();
      }

      @Override
      public void onFailure(Throwable e, int code, String msg) {
        fail();
      }
    });
  }

  void fail() {
    CocosBridge.jsCallback(CocosBridge.loginCallbackId, BridgeModel.fail());
    finish();
  }
}
