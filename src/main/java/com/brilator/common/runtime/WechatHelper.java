/*
 * Keeps one static IWXAPI registered under AppConstants.WX_APP_ID. init also registers a broadcast
 * receiver that registers the app again on WeChat's refresh action. sendAuth runs init on first
 * use with AppPrefs.appContext. If WeChat is absent it shows a centered toast and reports failure
 * to the Cocos login callback. Otherwise it sends an auth request.
 */
package com.brilator.common.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brilator.bridge.BridgeModel;
import com.brilator.bridge.CocosBridge;

public class WechatHelper {
    static IWXAPI api;
    static Context context;
    public static IWXAPI getApi(){
        return api;
    }

    public static void init(Context context) {
        WechatHelper.context = context;
        LogUtils.d("WechatHelper.init", "appId: " + AppConstants.WX_APP_ID);
        api = WXAPIFactory.createWXAPI(context, AppConstants.WX_APP_ID,true);
        api.registerApp(AppConstants.WX_APP_ID);
        // Each init call registers another receiver on the context passed in.
        context.registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(AppConstants.WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void sendAuth() {
        if (api == null) {
            init(AppPrefs.appContext);
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("没有安装微信");
            // Ends the pending login on the JS side with a failure result, using the stored
            // loginCallbackId.
            CocosBridge.jsCallback(CocosBridge.loginCallbackId, BridgeModel.fail());
            return;
        }

        SendAuth.Req authReq = new SendAuth.Req();
        // Requests the snsapi_userinfo scope with the fixed state "tang_login".
        authReq.scope = "snsapi_userinfo";
        authReq.state = "tang_login";
        api.sendReq(authReq);

        LogUtils.d("WechatHelper.senAuth", "appId: " + AppConstants.WX_APP_ID);
    }
}
