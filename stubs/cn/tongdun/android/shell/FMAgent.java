// Stand-in for Tongdun's FMAgent (device fingerprint): the blackbox is base64 of the device
// model, Android id and time, delivered on the main looper.
package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import cn.tongdun.android.shell.inter.FMCallback;

import java.util.Map;

public class FMAgent {
    public static final String OPTION_PARTNER_CODE = "partnerCode";
    public static final String OPTION_INIT_TIMESPAN = "initTimespan";
    public static final String ENV_PRODUCTION = "production";

    public static void initWithCallback(Context context, String env, Map<String, Object> options, FMCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String raw = Build.MODEL + "|" + androidId + "|" + System.currentTimeMillis();
        String blackbox = Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
        new Handler(Looper.getMainLooper()).post(() -> callback.onEvent(blackbox));
    }
}
