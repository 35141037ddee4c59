package com.brilator.common.api;

import c.b.o;

import com.f.a.e;
import com.google.gson.JsonObject;
import com.brilator.common.api.model.BaseJsonHolder;
import com.brilator.common.api.model.JsonObjectHolder;
import com.brilator.common.model.CheckVersionResp;
import com.brilator.common.model.Photo;
import com.brilator.common.model.User;
import com.brilator.game.model.Configs;
import com.brilator.game.model.RecommendApp;
import com.brilator.game.model.RecommendReward;

import okhttp3.RequestBody;

/**
 * Every path below is relative to these base addresses, and each must match the server route
 * exactly.
 */
@e(
        a = "https://api.example",
        b = "https://api.example",
        c = "https://api.example"
)
public interface ServerApi {
    /**
     * Login and WeChat auth both return a User. ApiClient reads the timestamp and skey from it.
     */
    @o(a = "/api/v1/user/login")
    c.b_2<JsonObjectHolder<User>> login(@c.b.a_2 RequestBody body);

    @o(a = "/api/wechat/appauth")
    c.b_2<JsonObjectHolder<User>> wechatAuth(@c.b.a_2 RequestBody body);

    /**
     * Despite its name, this endpoint returns the Configs model.
     */
    @o(a = "/api/v1/user/status")
    c.b_2<JsonObjectHolder<Configs>> fetchUserStatus();

    @o(a = "/api/v1/user/profile")
    c.b_2<JsonObjectHolder<User>> fetchUserProfile();

    @o(a = "/api/pkg/version/check")
    c.b_2<JsonObjectHolder<CheckVersionResp>> checkPackageVersion();

    /**
     * The body is the JSON object {"code": bucket}, which ApiClient.fetchConfig builds.
     */
    @o(a = "/api/config/get")
    c.b_2<JsonObjectHolder<JsonObject>> fetchConfig(@c.b.a_2 RequestBody body);

    @o(a = "/api/v1/track/report")
    c.b_2<JsonObjectHolder<BaseJsonHolder>> reportTrack(@c.b.a_2 RequestBody body);

    @o(a = "/api/v1/ad/done")
    c.b_2<JsonObjectHolder<JsonObject>> reportAdDone(@c.b.a_2 RequestBody body);

    @o(a = "/api/v3/invite/myinfo")
    c.b_2<JsonObjectHolder<User>> fetchInviteInfo();

    @o(a = "/api/v3/invite/bind")
    c.b_2<JsonObjectHolder<Object>> bindInvite(@c.b.a_2 RequestBody body);

    @o(a = "/api/v3/user/chk")
    c.b_2<JsonObjectHolder<JsonObject>> checkUser();

    @o(a = "/api/v1/track/ad")
    c.b_2<JsonObjectHolder<Object>> reportAd(@c.b.a_2 RequestBody body);

    /**
     * This endpoint and syncDeviceToken share one signed body layout. Only the token_type value
     * differs: "1" here and "2" there.
     */
    @o(a = "/api/v3/device/sync/blackbox")
    c.b_2<JsonObjectHolder<Object>> syncBlackbox(@c.b.a_2 RequestBody body);

    @o(a = "/api/v5/device/sync/token")
    c.b_2<JsonObjectHolder<Object>> syncDeviceToken(@c.b.a_2 RequestBody body);

    @o(a = "/api/v3/td/captcha/verify")
    c.b_2<JsonObjectHolder<Object>> verifyCaptcha(@c.b.a_2 RequestBody body);

    /**
     * The own-recommend calls send an empty JSON object "{}" when they carry no fields.
     */
    @o(a = "/api/v3/recommend/ownapp/app")
    c.b_2<JsonObjectHolder<RecommendApp>> fetchOwnRecommendApp(@c.b.a_2 RequestBody body);

    @o(a = "/api/v3/recommend/ownapp/track")
    c.b_2<JsonObjectHolder<Object>> trackOwnRecommend(@c.b.a_2 RequestBody body);

    @o(a = "/api/v3/recommend/ownapp/reward")
    c.b_2<JsonObjectHolder<RecommendReward>> fetchOwnRecommendReward(@c.b.a_2 RequestBody body);

    @o(a = "/api/v3/user/checkrealname")
    c.b_2<JsonObjectHolder<Object>> checkRealName(@c.b.a_2 RequestBody body);

    /**
     * Expects a multipart form with one part named "file", as built by ApiClient.uploadFile.
     */
    @o(a = "/api/file/upload")
    c.b_2<JsonObjectHolder<Photo>> uploadFile(@c.b.a_2 RequestBody body);
}
