// Stand-in for JShare's entry: a share always completes (action 9) on the main looper; each
// share's params are kept in shared (as the Cocos bridge stand-in keeps its scripts).
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class JShareInterface {
    public static final List<ShareParams> shared = Collections.synchronizedList(new ArrayList<>());

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        shared.add(params);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new Platform(platformName), 9, new HashMap<>()));
    }
}
