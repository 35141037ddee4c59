// Stand-in for JShare's entry: a share always completes (action 9) on the main looper.
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class JShareInterface {
    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new Platform(platformName), 9, new HashMap<>()));
    }
}
