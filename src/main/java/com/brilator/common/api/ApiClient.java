/*
 * Wraps each server endpoint in a static method that builds a request body, sends it through one
 * shared ServerApi instance and enqueues the call with an IDataBack callback. Most methods hand
 * the caller's callback straight to enqueue. login and checkUser instead wrap it so the server's
 * clock offset, and for login the skey, are written to AppPrefs. syncBlackbox and syncDeviceToken
 * read that skey to sign their payloads, so their signatures use whatever skey the last login
 * stored.
 */
package com.brilator.common.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.f.a.c.a.c_2;
import com.f.a.k;
import com.google.gson.JsonObject;
import com.brilator.common.api.model.BaseJsonHolder;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.helper.Md5Utils;
import com.brilator.common.model.CheckVersionResp;
import com.brilator.common.model.Photo;
import com.brilator.common.model.User;
import com.brilator.common.runtime.AppConstants;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.game.model.Configs;
import com.brilator.game.model.RecommendApp;
import com.brilator.game.model.RecommendReward;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApiClient {
    /**
     * Cached instance, built on the first getApi call and reused by every request method below.
     */
    private static ServerApi api;

    /**
     * Calls k.a(ServerApi.class) only while nothing is cached, so later calls return the same
     * object.
     */
    public static ServerApi getApi() {
        if (api == null) {
            api = k.a(ServerApi.class);
        }
        return api;
    }

    public static void login(final IDataBack<User> callback) {
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("mode", 0);

        // The wrapper updates AppPrefs before forwarding, so the offset and skey are stored even
        // when callback is null.
        getApi().login(toRequestBody(postData)).enqueue(new IDataBack<User>() {
            @Override
            public void onSuccess(User data) {
                handleUser(data);
            }

            public void handleUser(User user) {
                // Offset is server seconds minus local seconds: a server value of 1000 while the
                // local clock reads 990 s stores 10. A timestamp of 0 or below leaves the previous
                // offset in place.
                if (user.getTimestamp() > 0) {
                    AppPrefs.setTimeOffset(user.getTimestamp() - System.currentTimeMillis() / 1000);
                }

                // Stored before callback.onSuccess runs, so code in the callback already sees the
                // new skey.
                AppPrefs.setSkey(user.getSkey());

                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String error) {
                if (callback != null) {
                    callback.onFailure(e, statusCode, error);
                }
            }
        });
    }

    public static void fetchUserStatus(final IDataBack<Configs> callback) {
        getApi().fetchUserStatus().enqueue(callback);
    }

    public static void checkVersion(final IDataBack<CheckVersionResp> callback) {
        getApi().checkPackageVersion().enqueue(callback);
    }

    public static void loginWechat(String code, final IDataBack<User> callback) {
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("code", code);
        postData.put("wx_app_id", AppConstants.WX_APP_ID);

        // The caller's callback is passed through directly, so unlike login this path writes
        // neither the skey nor the time offset.
        getApi().wechatAuth(toRequestBody(postData)).enqueue(callback);
    }

    public static void fetchConfig(String bucket, final IDataBack<JsonObject> callback) {
        Map<String, String> postData = new HashMap<>();
        // The bucket name travels under the JSON key "code".
        postData.put("code", bucket);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        GsonUtils.getGson().toJson(postData));

        getApi().fetchConfig(requestBody).enqueue(callback);
    }

    public static void reportAdDone(String scene, String type, String platform, Object info, final IDataBack<JsonObject> callback) {
        Map<String, Object> post = new HashMap<>();
        // Blank-looking inputs as judged by c_2.c are replaced: type becomes "video", scene
        // "default" and platform the empty string.
        post.put("ad_type", c_2.c(type) ? "video" : type);
        post.put("ad_scene", c_2.c(scene) ? "default" : scene);
        post.put("ad_platform", c_2.c(platform)? "" : platform);
        // A Map is serialized with GsonUtils.toJson, any other object with toString(), and null becomes "".
        post.put("ad_info", info != null ? (info instanceof Map ? GsonUtils.toJson(info) : info.toString()): "");

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.getGson().toJson(post));

        // Logs the same JSON that is sent as the body.
        LogUtils.d("TGClient.adDone", GsonUtils.getGson().toJson(post));

        getApi().reportAdDone(requestBody).enqueue(callback);
    }

    public static void checkUser(final IDataBack<JsonObject> callback) {
        getApi().checkUser().enqueue(new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                handleJson(data);
            }

            public void handleJson(JsonObject object) {
                // The caller is notified before the offset is updated, so code in its onSuccess
                // still sees the previous offset.
                if (callback != null) {
                    callback.onSuccess(object);
                }
                // A missing or non-numeric timestamp, or any other exception here, is swallowed
                // and the stored offset stays unchanged.
                try {
                    if (object != null && object.has("timestamp")) {
                        long timestamp = object.get("timestamp").getAsLong();
                        if (timestamp > 0) {
                            AppPrefs.setTimeOffset(timestamp - System.currentTimeMillis() / 1000);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String error) {
                if (callback != null) {
                    callback.onFailure(e, statusCode, error);
                }
            }
        });
    }

    public static void reportAdTrack(String adUnitId, String type, String scene, String action, String adPlatform, Object info, final IDataBack<Object> callback) {
        // Any exception while building the request is printed and swallowed; no request is sent
        // and the callback is never called.
        try{
            HashMap<String, Object> postData = new HashMap<>();
            postData.put("ad_placement_id", adUnitId);
            // Unlike reportAdDone, type is sent unchanged with no default.
            postData.put("ad_type", type);
            postData.put("ad_slot", c_2.c(scene) ? "default" : scene);
            postData.put("ad_action", c_2.c(action) ? "" : action);
            postData.put("ad_platform", c_2.c(adPlatform) ? "" : adPlatform);
            postData.put("ad_info", info != null ? (info instanceof Map ? GsonUtils.toJson(info) : info.toString()): "");
            // A no-op callback stands in for a null one, so enqueue always gets a non-null
            // listener.
            IDataBack<Object> callbackActual = callback != null ? callback : new IDataBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String responseString) {
                }
            };

            LogUtils.d("TGClient.trackAd", GsonUtils.toJson(postData));

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    GsonUtils.toJson(postData));
            getApi().reportAd(requestBody).enqueue(callbackActual);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEvent(String event, Map<String, Object> data, IDataBack<BaseJsonHolder> call) {
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("event", event);
        if (data != null) {
            // The map is sent as a JSON string nested inside the body, not as an object; with null
            // data the "data" key is left out.
            postData.put("data", GsonUtils.toJson(data));
        }

        // Same no-op substitution as in reportAdTrack when no callback is given.
        IDataBack<BaseJsonHolder> callback = call != null ? call : new IDataBack<BaseJsonHolder>() {
            @Override
            public void onSuccess(BaseJsonHolder data) {
                handleHolder(data);
            }

            public void handleHolder(BaseJsonHolder object) {
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String responseString) {
            }
        };
        getApi().reportTrack(toRequestBody(postData)).enqueue(callback);
    }

    public static void fetchUserProfile(final IDataBack<User> callback) {
        // Requests the invite-info endpoint, /api/v3/invite/myinfo, and decodes its reply as a
        // User.
        getApi().fetchInviteInfo().enqueue(callback);
    }

    public static void bindInvite(String code, final IDataBack<Object> callback) {
        Map<String, Object> postData = new HashMap<>();
        postData.put("invite_code", code);

        getApi().bindInvite(toRequestBody(postData)).enqueue(callback);
    }

    public static void syncBlackbox(String blackbox, String event,Map<String, Object> apps , IDataBack<Object> callback) {
        Map<String, Object> postData = new HashMap<>();

        long timestamp = System.currentTimeMillis() / 1000;
        // The signature covers the string concatenation of blackbox, seconds timestamp, skey and
        // "v2": blackbox "abc", timestamp 100 and skey "k" hash "abc100kv2". A null skey joins as
        // the text "null".
        String sign = Md5Utils.md5(blackbox + timestamp + AppPrefs.getSkey() + "v2");

        postData.put("black_box", blackbox);
        // apps is a Map value, so Gson writes it as a nested JSON object, not as a string.
        postData.put("apps",apps);
        postData.put("event_type", TextUtils.isEmpty(event)? "": event);
        // Token type "1" marks this payload; syncDeviceToken sends "2" under the same black_box
        // key.
        postData.put("token_type", "1");
        postData.put("timestamp", timestamp);
        postData.put("version", "v2");
        postData.put("sign", sign);

        getApi().syncBlackbox(toRequestBody(postData)).enqueue(callback);
    }

    public static void syncDeviceToken(String deviceToken, String event, IDataBack<Object> callback) {
        Map<String, Object> postData = new HashMap<>();

        long timestamp = System.currentTimeMillis() / 1000;
        // Signed exactly as in syncBlackbox, with the device token in place of the blackbox.
        String sign = Md5Utils.md5(deviceToken + timestamp + AppPrefs.getSkey() + "v2");

        postData.put("black_box", deviceToken);
        postData.put("event_type", TextUtils.isEmpty(event)? "": event);
        postData.put("token_type", "2");
        postData.put("timestamp", timestamp);
        postData.put("version", "v2");
        postData.put("sign", sign);
        LogUtils.d("TGClient.Aliyun v5DeviceSyncToken", GsonUtils.toJson(postData));
        getApi().syncDeviceToken(toRequestBody(postData)).enqueue(callback);
    }

    public static void verifyCaptcha(String scene, String token, IDataBack<Object> callback) {
        Map<String, Object> postData = new HashMap<>();
        // A null or empty scene is sent as the empty string; token is put in as given.
        postData.put("scene", TextUtils.isEmpty(scene) ? "" : scene);
        postData.put("validate_token", token);

        getApi().verifyCaptcha(toRequestBody(postData)).enqueue(callback);
    }

    public static void checkRealName(String realName, String idNo, IDataBack<Object> callback) {
        Map<String, Object> postData = new HashMap<>();
        postData.put("real_name", TextUtils.isEmpty(realName) ? "" : realName);
        postData.put("id_no", TextUtils.isEmpty(idNo) ? "" : idNo);
        getApi().checkRealName(toRequestBody(postData)).enqueue(callback);
    }

    public static void fetchOwnRecommendApp(IDataBack<RecommendApp> callback) {
        HashMap<String, Object> postData = new HashMap<>();
        // An empty map serializes to "{}", so this endpoint gets an empty JSON object as its body.
        getApi().fetchOwnRecommendApp(toRequestBody(postData)).enqueue(callback);
    }

    public static void trackOwnRecommend(String aid, String action, IDataBack<Object> callback) {
        Map<String, Object> postData = new HashMap<>();
        postData.put("aid", TextUtils.isEmpty(aid) ? "" : aid);
        postData.put("action", TextUtils.isEmpty(action) ? "" : action);
        getApi().trackOwnRecommend(toRequestBody(postData)).enqueue(callback);
    }

    public static void fetchOwnRecommendReward(IDataBack<RecommendReward> callback) {
        HashMap<String, Object> postData = new HashMap<>();
        getApi().fetchOwnRecommendReward(toRequestBody(postData)).enqueue(callback);
    }

    public static void uploadFile(File file, IDataBack<Photo> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));

        getApi().uploadFile(builder.build()).enqueue(callback);
    }


    public static RequestBody toRequestBody(Map<String, Object> postData) {
        // A null map is treated as empty, so the body is "{}".
        if (postData == null) {
            postData = new HashMap<>();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.getGson().toJson(postData));
    }
}
