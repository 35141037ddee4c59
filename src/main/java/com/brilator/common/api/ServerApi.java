/*
 * Declares the Retrofit endpoints that ApiClient calls. Each method POSTs to a relative path, and
 * every reply is decoded as a JsonObjectHolder around the method's payload type. Methods taking a
 * @Body RequestBody send what ApiClient built, usually JSON and for uploadFile a multipart form.
 * Methods without a parameter send their POST with no body. The @e annotation supplies three
 * address values.
 */
package com.brilator.common.api;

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
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@e(
        a = "https://api.example",
        b = "https://api.example",
        c = "https://api.example"
)
public interface ServerApi {
    @POST("/api/v1/user/login")
    Call<JsonObjectHolder<User>> login(@Body RequestBody body);

    @POST("/api/wechat/appauth")
    Call<JsonObjectHolder<User>> wechatAuth(@Body RequestBody body);

    /**
     * This method, fetchUserProfile, checkPackageVersion, fetchInviteInfo and checkUser take no
     * body parameter.
     */
    @POST("/api/v1/user/status")
    Call<JsonObjectHolder<Configs>> fetchUserStatus();

    @POST("/api/v1/user/profile")
    Call<JsonObjectHolder<User>> fetchUserProfile();

    @POST("/api/pkg/version/check")
    Call<JsonObjectHolder<CheckVersionResp>> checkPackageVersion();

    @POST("/api/config/get")
    Call<JsonObjectHolder<JsonObject>> fetchConfig(@Body RequestBody body);

    @POST("/api/v1/track/report")
    Call<JsonObjectHolder<BaseJsonHolder>> reportTrack(@Body RequestBody body);

    @POST("/api/v1/ad/done")
    Call<JsonObjectHolder<JsonObject>> reportAdDone(@Body RequestBody body);

    /**
     * ApiClient.fetchUserProfile calls this method, not fetchUserProfile.
     */
    @POST("/api/v3/invite/myinfo")
    Call<JsonObjectHolder<User>> fetchInviteInfo();

    @POST("/api/v3/invite/bind")
    Call<JsonObjectHolder<Object>> bindInvite(@Body RequestBody body);

    @POST("/api/v3/user/chk")
    Call<JsonObjectHolder<JsonObject>> checkUser();

    @POST("/api/v1/track/ad")
    Call<JsonObjectHolder<Object>> reportAd(@Body RequestBody body);

    @POST("/api/v3/device/sync/blackbox")
    Call<JsonObjectHolder<Object>> syncBlackbox(@Body RequestBody body);

    @POST("/api/v5/device/sync/token")
    Call<JsonObjectHolder<Object>> syncDeviceToken(@Body RequestBody body);

    @POST("/api/v3/td/captcha/verify")
    Call<JsonObjectHolder<Object>> verifyCaptcha(@Body RequestBody body);

    @POST("/api/v3/recommend/ownapp/app")
    Call<JsonObjectHolder<RecommendApp>> fetchOwnRecommendApp(@Body RequestBody body);

    @POST("/api/v3/recommend/ownapp/track")
    Call<JsonObjectHolder<Object>> trackOwnRecommend(@Body RequestBody body);

    @POST("/api/v3/recommend/ownapp/reward")
    Call<JsonObjectHolder<RecommendReward>> fetchOwnRecommendReward(@Body RequestBody body);

    @POST("/api/v3/user/checkrealname")
    Call<JsonObjectHolder<Object>> checkRealName(@Body RequestBody body);

    /**
     * Receives the multipart form from ApiClient.uploadFile, not JSON.
     */
    @POST("/api/file/upload")
    Call<JsonObjectHolder<Photo>> uploadFile(@Body RequestBody body);
}
