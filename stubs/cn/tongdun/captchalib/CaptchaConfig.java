// Stand-in for Tongdun's CaptchaConfig and its Builder: holds the captcha options.
package cn.tongdun.captchalib;

public class CaptchaConfig {
    public String appName, partnerCode;
    public boolean tapToClose, openLog, hideCompInfo, hideWebCloseButton, skipChallenge;
    public int timeOut, language;

    public static class Builder {
        final CaptchaConfig config = new CaptchaConfig();

        public Builder appName(String v) { config.appName = v; return this; }
        public Builder partnerCode(String v) { config.partnerCode = v; return this; }
        public Builder tapToClose(boolean v) { config.tapToClose = v; return this; }
        public Builder openLog(boolean v) { config.openLog = v; return this; }
        public Builder timeOut(int v) { config.timeOut = v; return this; }
        public Builder setLanguage(int v) { config.language = v; return this; }
        public Builder hideCompInfo(boolean v) { config.hideCompInfo = v; return this; }
        public Builder hideWebCloseButton(boolean v) { config.hideWebCloseButton = v; return this; }
        public Builder skipChallenge(boolean v) { config.skipChallenge = v; return this; }

        public CaptchaConfig build() {
            return config;
        }
    }
}
