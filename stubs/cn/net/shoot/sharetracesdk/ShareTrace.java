// Stand-in for ShareTrace (install attribution): the install's link parameters come from
// -Dsharetrace.params; a wake-up gives the intent's data. Answers on the main looper.
package cn.net.shoot.sharetracesdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ShareTrace {
    public static void getInstallTrace(ShareTraceInstallListener listener) {
        String params = System.getProperty("sharetrace.params");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(params)) {
                listener.onError(-1, "no install trace");
            } else {
                listener.onInstall(new AppData(params));
            }
        });
    }

    public static void getWakeUpTrace(Intent intent, ShareTraceWakeUpListener listener) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String data = intent.getDataString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onWakeUp(new AppData(data)));
    }
}
