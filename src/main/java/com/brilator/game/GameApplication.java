/*
 * Sets up process-wide state when the app starts. onCreate fills AppPrefs with device, package,
 * install, network and channel facts, then registers lifecycle callbacks for the hot-start splash.
 * It starts the SDKs only once privacy is agreed; otherwise LoginAgreementDialog calls initSdks
 * later. The other public methods are called from elsewhere and write their results into AppPrefs
 * through ApiClient callbacks. startedActivities and wentToBackground are shared by the lifecycle
 * callbacks to detect a return from the background.
 */
package com.brilator.game;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.model.CheckAppList;
import com.brilator.common.model.User;
import com.brilator.common.runtime.AppConfig;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.runtime.KeepAliveListener;
import com.brilator.common.runtime.WechatHelper;
import com.brilator.common.topon.ChannelConfig;
import com.brilator.common.topon.ToponManager;
import com.brilator.core.R;
import com.brilator.game.model.Configs;
import com.brilator.game.ui.GameActivity;
import com.brilator.game.ui.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.analytics.impl.KeepAliveService;

import java.util.Map;

public class GameApplication extends Application {
    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    public static GameApplication instance;

    AppConfigProvider configProvider = new AppConfigProvider();
    /**
     * Number of started but not yet stopped activities; 0 means none is visible.
     */
    int startedActivities = 0;
    /**
     * Becomes true the first time the count drops to 0 and is never reset, so no hot-start splash
     * opens before the app has once gone to the background.
     */
    boolean wentToBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AppPrefs must be initialized before fillAppPrefs, which reads and writes its prefs.
        AppPrefs.init(this);
        fillAppPrefs();
        registerActivityLifecycleCallbacks(new HotStartCallbacks());
        // SDKs start only after the privacy policy is agreed.
        if (AppPrefs.isPrivacyAgreed()) {
            initSdks();
        }
    }

    void fillAppPrefs() {
        AppPrefs.deviceModel = Build.MODEL;
        AppPrefs.deviceName = Build.DEVICE;
        AppPrefs.osVersion = Build.VERSION.RELEASE;
        AppPrefs.romName = Build.MANUFACTURER;
        AppPrefs.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppPrefs.screenSize = dm.widthPixels + "x" + dm.heightPixels;
        AppPrefs.pkg = getPackageName();
        AppPrefs.appId = getPackageName();
        AppPrefs.appName = getString(R.string.app_name);
        // If the own package is not found, the version and install time simply stay unset.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppPrefs.appVersion = info.versionName;
            AppPrefs.installTimeMs = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Read before it is written, so only the very first launch sees isFirstOpen true; every
        // later launch reads the stored true and gets false.
        AppPrefs.isFirstOpen = !AppPrefs.prefs.getBoolean("opened", false);
        AppPrefs.prefs.putBoolean("opened", true);
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not connected, gives "none"; Wi-Fi gives "wifi"; any other
        // type, mobile data or otherwise, gives "mobile".
        AppPrefs.networkState = network == null || !network.isConnected() ? "none"
                : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        String channel = AppPrefs.prefs.getString("channel");
        String subChannel = AppPrefs.prefs.getString("sub_channel");
        // An unset or empty channel falls back to "official", and a null sub-channel becomes an
        // empty string, so readers need no null check.
        AppPrefs.channel = TextUtils.isEmpty(channel) ? "official" : channel;
        AppPrefs.subChannel = subChannel == null ? "" : subChannel;
    }

    public void initSdks() {
        // A fresh ChannelConfig carries an empty list, so no extra fullscreen units are set up.
        ToponManager.init(this, new ChannelConfig(), AppConfig.debug);
        WechatHelper.init(this);
        KeepAliveService.start(this, new KeepAliveListener(this));
    }

    /**
     * Loads the configs (user status) and the profile. The profile is merged into the stored
     * user; the token and skey stay those of the login.
     */
    public void fetchUser() {
        // The two requests are independent and may finish in either order.
        ApiClient.fetchUserStatus(new IDataBack<Configs>() {
            @Override
            public void onSuccess(Configs data) {
                // A null body keeps the previous config; failures below are ignored in the same
                // way.
                if (data != null) {
                    AppPrefs.setConfig(data);
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String error) {
            }
        });
        ApiClient.fetchUserProfile(new IDataBack<User>() {
            @Override
            public void onSuccess(User data) {
                if (data == null) {
                    return;
                }
                Gson gson = new Gson();
                User old = AppPrefs.getUser();
                // Gson leaves null fields out of the tree, so only non-null profile fields
                // overwrite. Example: stored {token:A, name:X, coins:1} merged with profile
                // {name:Y, coins:null} gives {token:A, name:Y, coins:1}.
                JsonObject merged = old == null ? new JsonObject() : gson.toJsonTree(old).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(data).getAsJsonObject().entrySet()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
                // Written after the merge, so profile values never replace the login's token and
                // skey.
                merged.addProperty("token", AppPrefs.getToken());
                merged.addProperty("skey", AppPrefs.getSkey());
                // Round-trips through JSON, so User needs no merge code of its own.
                AppPrefs.setUser(gson.fromJson(merged, User.class));
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String error) {
            }
        });
    }

    /**
     * The packages whose install state goes with the Tongdun blackbox; config bucket
     * "check_list", data {"list": [...]}.
     */
    public void fetchCheckList() {
        ApiClient.fetchConfig("check_list", new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // A null body keeps the previous list.
                if (data != null) {
                    AppPrefs.checkAppList = new Gson().fromJson(data, CheckAppList.class);
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String error) {
            }
        });
    }

    /**
     * Reads the last known location when a location permission is granted and the config allows
     * it, then runs cb when it is a Runnable.
     */
    public void initLocation(Object cb) {
        // getConfig is dereferenced directly, so it must return a config even before fetchUser has
        // stored one. Either location permission is enough to try.
        if (AppPrefs.getConfig().aLocationEnable > 0 && (granted(Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            try {
                // Only enabled providers are listed, and the first one with a cached fix wins.
                // When none has a fix, the earlier coordinates stay in place.
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        AppPrefs.latitude = String.valueOf(location.getLatitude());
                        AppPrefs.longitude = String.valueOf(location.getLongitude());
                        break;
                    }
                }
            } catch (SecurityException ignored) {
                // Only the coarse permission: the GPS provider refuses.
            }
        }
        // cb runs whether or not a location was found or allowed; any non-Runnable is ignored.
        if (cb instanceof Runnable) {
            ((Runnable) cb).run();
        }
    }

    boolean granted(String permission) {
        return checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Records the user's source ("wf") and pushes it to TopOn.
     */
    public void updateUserSource(String source) {
        User user = AppPrefs.getUser();
        if (user != null) {
            user.setSource(source);
            AppPrefs.setUser(user);
        }
        // Runs even when no user is stored.
        ToponManager.initChannelMap();
    }

    public Intent createMainIntent() {
        return new Intent(this, GameActivity.class);
    }

    public AppConfigProvider getConfigProvider() {
        return configProvider;
    }

    /**
     * The boolean is ignored; only the time is stored, and HotStartCallbacks compares it against
     * aSplashMinMs.
     */
    public void onSplashVisible(Activity activity, boolean b) {
        AppPrefs.prefs.putLong("last_splash_time", System.currentTimeMillis());
    }

    /**
     * Hot start: back in the foreground after Configs.aSplashMinMs since the last splash, the
     * splash opens again over the game.
     */
    class HotStartCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            // Only the first activity to start after a full background counts, and a
            // SplashActivity starting is skipped so the splash does not reopen itself. Example:
            // with aSplashMinMs 30000 and the last splash at t=0, a return at t=20000 does nothing
            // and one at t=40000 opens the splash.
            if (startedActivities == 1 && wentToBackground && !(activity instanceof SplashActivity)
                    && System.currentTimeMillis() - AppPrefs.prefs.getLong("last_splash_time", 0) > AppPrefs.getConfig().aSplashMinMs) {
                Intent intent = new Intent(GameApplication.this, SplashActivity.class);
                // Marks this launch as coming from the application; what it changes is up to
                // SplashActivity.
                intent.putExtra("from_application", true);
                // Started from the application context, so NEW_TASK is needed; combined with
                // MULTIPLE_TASK it always opens a separate task over the game.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The next activity starts before the previous one stops, so switching screens keeps
            // the count above 0 and does not count as backgrounding.
            startedActivities--;
            if (startedActivities == 0) {
                wentToBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
