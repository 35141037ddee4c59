// Stand-in for Tongdun's captcha callback.
package cn.tongdun.captchalib;

public interface FMCaptchaCallBack {
    void onReady();

    void onSuccess(String token);

    void onFailed(int errorCode, String errorMsg);
}
