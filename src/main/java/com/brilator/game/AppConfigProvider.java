/*
 * Each getter computes its value on demand. The endpoints are read by reflection from an
 * annotation on ServerApi, the app id comes from AppPrefs, and getCustomData serializes the
 * current user id and channel with Gson.
 */
package com.brilator.game;

import com.brilator.common.api.ServerApi;
import com.brilator.common.runtime.AppPrefs;
import com.f.a.e;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-build configuration: the server endpoints of env 0/1/2 (from ServerApi's @e), the app id
 * and the custom data sent with rewarded ads.
 */
public class AppConfigProvider {

    static e endpoints() {
        // Reflection runs on every call; getAnnotation returns null when ServerApi lacks the
        // annotation.
        return ServerApi.class.getAnnotation(e.class);
    }

    /**
     * The system property api.base, when set, replaces the default endpoint.
     */
    public String getDefaultEndpoint() {
        return System.getProperty("api.base", endpoints().a());
    }

    public String getEndpointEnv1() {
        return endpoints().b();
    }

    public String getEndpointEnv2() {
        return endpoints().c();
    }

    public String getAppId() {
        return AppPrefs.appId;
    }

    public String getCustomData() {
        // Built fresh on each call, so it holds the user id and channel as they are at that
        // moment, as a JSON object with the keys user_id and channel.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        map.put("channel", AppPrefs.channel);
        return new Gson().toJson(map);
    }
}
