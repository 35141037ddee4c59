// Stand-in for WeChat OpenSDK's IWXAPI: WeChat counts as installed unless -Dwechat.installed=false;
// an auth request is answered at once by starting the app's WXEntryActivity with the answer
// (a code made from the request, or errCode -4 under -Dwechat.deny=true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * A class here with a package-private constructor, while in the SDK IWXAPI is an interface got
 * from WXAPIFactory.
 */
public class IWXAPI {
    static final String EXTRA_ERR_CODE = "wx_err_code", EXTRA_CODE = "wx_code", EXTRA_STATE = "wx_state";
    final Context context;
    final String appId;
    String registeredAppId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    public boolean isWXAppInstalled() {
        return !"false".equals(System.getProperty("wechat.installed"));
    }

    public boolean sendReq(BaseReq req) {
        // Requests other than auth, such as message shares, are refused here, while the SDK passes
        // them to WeChat.
        if (!(req instanceof SendAuth.Req)) {
            return false;
        }
        SendAuth.Req auth = (SendAuth.Req) req;
        boolean deny = "true".equals(System.getProperty("wechat.deny"));
        Intent intent = new Intent().setClassName(context, "com.brilator.core.wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_ERR_CODE, deny ? -4 : 0)
                .putExtra(EXTRA_STATE, auth.state);
        if (!deny) {
            intent.putExtra(EXTRA_CODE, "wx_" + auth.state + "_" + Long.toString(System.currentTimeMillis(), 36));
        }
        context.startActivity(intent);
        return true;
    }

    /** Returns false when the intent carries no WeChat answer. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }
}
