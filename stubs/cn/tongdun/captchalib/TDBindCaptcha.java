// Stand-in for Tongdun's captcha: verify() reports ready, then passes with a token on the main
// looper; -Dtongdun.captcha=fail makes it fail with 1002.
package cn.tongdun.captchalib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TDBindCaptcha {
    final FMCaptchaCallBack callback;

    TDBindCaptcha(FMCaptchaCallBack callback) {
        this.callback = callback;
    }

    public static TDBindCaptcha init(Context context, CaptchaConfig config, FMCaptchaCallBack callback) {
        return new TDBindCaptcha(callback);
    }

    public void verify() {
        boolean fail = "fail".equals(System.getProperty("tongdun.captcha"));
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onReady();
            if (fail) {
                callback.onFailed(1002, "failed");
            } else {
                callback.onSuccess("td_" + UUID.randomUUID());
            }
        });
    }
}
