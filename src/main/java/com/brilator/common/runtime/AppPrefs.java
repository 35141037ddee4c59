/*
 * Keeps process-wide static state: init(Context) opens the KvStore and reloads the token, skey,
 * time offset, user and configs from it, and each setter updates both the field and the store. The
 * many public fields hold device and channel details that other code sets and that are not stored
 * here. init must run before any other method, because prefs is null until then.
 */
package com.brilator.common.runtime;

import android.content.Context;
import android.text.TextUtils;

import com.brilator.common.model.CheckAppList;
import com.brilator.common.model.RskInfo;
import com.brilator.common.model.User;
import com.brilator.game.model.Configs;
import com.google.gson.Gson;

/**
 * Global app state. The session (token, skey, time offset, user, configs) and the privacy
 * agreement are kept in the store, so init restores them after a restart.
 */
public class AppPrefs {
    public static Context appContext;
    public static KvStore prefs;

    public static boolean isFirstOpen;
    public static long installTimeMs;
    public static long startTime;
    public static String oaid, imei, imeiSub, deviceId, deviceName, deviceModel, osVersion, romName,
            screenSize, networkState, cityCode, longitude, latitude, appId, appName, appVersion, pkg,
            channel, subChannel, aliyunRefreshType;
    public static CheckAppList checkAppList;
    public static RskInfo riskInfo;

    /**
     * One Gson instance shared to read and write the stored user and configs.
     */
    static final Gson gson = new Gson();
    static String token;
    static String skey;
    static long timeOffset;
    static User user;
    static Configs config;

    public static void init(Context context) {
        appContext = context;
        prefs = new KvStore(appContext);
        startTime = System.currentTimeMillis();
        token = prefs.getString("token");
        skey = prefs.getString("skey");
        timeOffset = prefs.getLong("time_offset", 0);
        // Gson returns null for a null string, so a fresh install starts with no user and no
        // configs.
        user = gson.fromJson(prefs.getString("user"), User.class);
        config = gson.fromJson(prefs.getString("config"), Configs.class);
    }

    public static Configs getConfig() {
        // Falls back to an empty Configs, created once and kept in memory but never written to the
        // store.
        if (config == null) {
            config = new Configs();
        }
        return config;
    }

    public static void setConfig(Configs configs) {
        config = configs;
        // Null removes the stored configs.
        prefs.putString("config", configs == null ? null : gson.toJson(configs));
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        AppPrefs.user = user;
        prefs.putString("user", user == null ? null : gson.toJson(user));
    }

    public static String getUserId() {
        // Empty string, not null, before login.
        return user != null ? user.getUser_id() : "";
    }

    public static String getToken() {
        return token;
    }

    public static void saveToken(String token) {
        AppPrefs.token = token;
        prefs.putString("token", token);
    }

    public static boolean isLoggedIn() {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(token);
    }

    public static String getSkey() {
        return skey;
    }

    public static void setSkey(String skey) {
        AppPrefs.skey = skey;
        prefs.putString("skey", skey);
    }

    /**
     * Server seconds minus local seconds.
     */
    public static long getTimeOffset() {
        // With server time 1000 s and local time 990 s the offset is 10, so local seconds plus 10
        // give server seconds.
        return timeOffset;
    }

    public static void setTimeOffset(long seconds) {
        timeOffset = seconds;
        prefs.putLong("time_offset", seconds);
    }

    public static boolean isPrivacyAgreed() {
        // False until setPrivacyAgreed(); nothing here clears it.
        return prefs.getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed() {
        prefs.putBoolean("privacy_agreed", true);
    }

    public static int getEnv(String key) {
        // 0 when the key was never stored, as for ServerEnv.envKey on a fresh install.
        return prefs.getInt(key, 0);
    }
}
