// Stand-in for TopOn's ATSDK (ad SDK setup): keeps what the app sets so a run or a test can read it.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public class ATSDK {
    static String appId, appKey, channel, subChannel;
    static Map<String, Object> customMap;
    static boolean networkLogDebug;

    public static String getSDKVersionName() {
        // Fixed value; the real SDK returns its actual version name.
        return "stub-1.0";
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /**
     * Empty here; TopOn's version checks and logs the integration.
     */
    public static void integrationChecking(Context context) {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
    }

    public static void setSubChannel(String subChannel) {
        ATSDK.subChannel = subChannel;
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap = map;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getSubChannel() {
        return subChannel;
    }

    public static Map<String, Object> getCustomMap() {
        return customMap;
    }
}
