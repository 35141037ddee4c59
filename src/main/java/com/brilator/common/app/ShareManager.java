/*
 * Passes share parameters and the result listener straight to JShareInterface, always for the
 * platform named "Wechat".
 */
package com.brilator.common.app;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.ShareParams;

public class ShareManager {

    /**
     * Shares to WeChat friends.
     */
    public static void share(ShareParams params, PlatActionListener listener) {
        JShareInterface.share("Wechat", params, listener);
    }
}
