/*
 * Runs ApiClient calls against a local GameServer started with port 0, whose base URL is set as
 * the api.base system property. The tests check both the models handed to callbacks and the
 * request bodies the server recorded. Callbacks arrive on the main looper, so await idles that
 * looper in 10 ms steps. Server policy entries change single answers, such as a timestamp that
 * shifts the stored time offset or a field that must come back parsed.
 */
package com.brilator.common.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brilator.common.api.model.BaseJsonHolder;
import com.brilator.common.api.model.IDataBack;
import com.brilator.common.helper.EventReporter;
import com.brilator.common.model.CheckVersionResp;
import com.brilator.common.model.Photo;
import com.brilator.common.model.User;
import com.brilator.common.runtime.AppConstants;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.game.model.Configs;
import com.brilator.game.model.RecommendApp;
import com.brilator.game.model.RecommendReward;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    GameServer server;

    /**
     * Records whichever callback arrives and sets done.
     */
    static class Cb<T> extends IDataBack<T> {
        T data;
        Throwable e;
        /**
         * Stays -99 unless onFailure ran, which is how ok() tells success from failure.
         */
        int code = -99;
        String msg;
        boolean done;
        /**
         * The time offset at the moment onSuccess ran, kept apart from any later update.
         */
        long seenOffset;

        public void onSuccess(T d) {
            data = d;
            seenOffset = AppPrefs.getTimeOffset();
            done = true;
        }

        public void onFailure(Throwable e, int code, String msg) {
            this.e = e;
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }

    @Before
    public void up() {
        server = GameServer.start(0);
        System.setProperty("api.base", server.base());
    }

    @After
    public void down() {
        server.stop();
    }

    static <T> Cb<T> await(Cb<T> cb) throws Exception {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about 3 s, for the
        // background request to post its callback.
        for (int i = 0; i < 300 && !cb.done; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", cb.done);
        return cb;
    }

    static <T> T ok(Cb<T> cb) throws Exception {
        await(cb);
        // The failure message serves as the assertion message, so a failed call shows the reason.
        assertEquals(cb.msg, -99, cb.code);
        return cb.data;
    }

    JsonObject body(String path) throws Exception {
        // Polls the server log the same way, since some calls take no callback to wait on; returns
        // the newest body for the path.
        for (int i = 0; i < 300 && server.received(path).isEmpty(); i++) Thread.sleep(10);
        List<JsonObject> all = server.received(path);
        return all.get(all.size() - 1);
    }

    String str(String path, String key) throws Exception {
        return body(path).get(key).getAsString();
    }

    static long now() {
        // Seconds, the unit the time offset is compared in below.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void sessionCallsStoreSkeyAndTimeOffset() throws Exception {
        // A profile timestamp 1000 s ahead should leave an offset near 1000 after login; the 2 s
        // tolerance covers run time.
        server.policy().getAsJsonObject("/api/v1/user/profile").addProperty("timestamp", now() + 1000);
        Cb<User> login = new Cb<User>() {
            // Reading the skey inside onSuccess shows it is already stored when the callback runs.
            public void onSuccess(User d) {
                msg = AppPrefs.getSkey();
                super.onSuccess(d);
            }
        };
        ApiClient.login(login);
        User u = await(login).data;
        // Plain login sends mode 0 and gets a 32-character skey and a non-empty token.
        assertEquals(0, body("/api/v1/user/login").get("mode").getAsInt());
        assertEquals(32, u.getSkey().length());
        assertEquals(u.getSkey(), login.msg);
        assertTrue(u.getToken().length() > 0);
        assertTrue(Math.abs(AppPrefs.getTimeOffset() - 1000) <= 2);

        // checkUser answers 2000 s ahead. Its callback still sees an offset near 1000, and the
        // offset becomes near 2000 only after the callback.
        server.policy().getAsJsonObject("/api/v3/user/chk").addProperty("timestamp", now() + 2000);
        Cb<JsonObject> chk = new Cb<>();
        ApiClient.checkUser(chk);
        assertTrue(ok(chk).has("timestamp"));
        assertTrue(Math.abs(chk.seenOffset - 1000) <= 2);
        assertTrue(Math.abs(AppPrefs.getTimeOffset() - 2000) <= 2);

        Cb<User> wx = new Cb<>();
        ApiClient.loginWechat("wxcode", wx);
        // WeChat login sends the code together with the app's WeChat app id, and the user comes
        // back bound.
        assertTrue(ok(wx).hasBindWx());
        assertEquals("wxcode", str("/api/wechat/appauth", "code"));
        assertEquals(AppConstants.WX_APP_ID, str("/api/wechat/appauth", "wx_app_id"));

        Cb<User> profile = new Cb<>();
        ApiClient.fetchUserProfile(profile);
        assertEquals("10001", ok(profile).getUser_id());
        // Fetching the profile keeps the skey from login.
        assertEquals(u.getSkey(), profile.data.getSkey());
    }

    @Test
    public void dataCallsParseTheirModels() throws Exception {
        // A policy field on the status answer must come back in the parsed Configs.
        server.policy().getAsJsonObject("/api/v1/user/status").addProperty("aSplashMinMs", 12345);
        Cb<Configs> status = new Cb<>();
        ApiClient.fetchUserStatus(status);
        assertEquals(12345, ok(status).aSplashMinMs);

        Cb<CheckVersionResp> ver = new Cb<>();
        ApiClient.checkVersion(ver);
        // The version answer's package URL is built on the server base.
        assertEquals(server.base() + "/files/app.apk", ok(ver).pkg_url);

        Cb<JsonObject> conf = new Cb<>();
        ApiClient.fetchConfig("check_list", conf);
        assertEquals(2, ok(conf).getAsJsonArray("list").size());
        assertEquals("check_list", str("/api/config/get", "code"));

        Cb<Object> bind = new Cb<>();
        ApiClient.bindInvite("INV7", bind);
        assertTrue(ok(bind).toString().contains("INV7"));

        Cb<Object> captcha = new Cb<>();
        // A null scene is sent as an empty string, next to the validate token.
        ApiClient.verifyCaptcha(null, "tok", captcha);
        ok(captcha);
        assertEquals("", str("/api/v3/td/captcha/verify", "scene"));
        assertEquals("tok", str("/api/v3/td/captcha/verify", "validate_token"));

        Cb<Object> real = new Cb<>();
        ApiClient.checkRealName("张三", "11010119900307123X", real);
        ok(real);

        Cb<RecommendApp> app = new Cb<>();
        ApiClient.fetchOwnRecommendApp(app);
        assertEquals("com.example.recommend", ok(app).packageX);

        Cb<Object> track = new Cb<>();
        // A null aid is likewise sent as an empty string.
        ApiClient.trackOwnRecommend(null, "show", track);
        ok(track);
        assertEquals("", str("/api/v3/recommend/ownapp/track", "aid"));
        assertEquals("show", str("/api/v3/recommend/ownapp/track", "action"));

        Cb<RecommendReward> reward = new Cb<>();
        ApiClient.fetchOwnRecommendReward(reward);
        assertEquals("point", ok(reward).reward_type);

        // Uploads a 5-byte file; the answer names the file and reports size 5.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4, 5});
        Cb<Photo> up = new Cb<>();
        ApiClient.uploadFile(f, up);
        assertEquals("shot.png", ok(up).name);
        assertEquals(5, up.data.size);
    }

    @Test
    public void reportsSendTheirBodies() throws Exception {
        Cb<JsonObject> done = new Cb<>();
        // From empty and null arguments, the type and scene come out as video and default, the
        // platform stays empty, and the info map is sent as a JSON string.
        ApiClient.reportAdDone("", null, "", Collections.singletonMap("ecpm", 12), done);
        ok(done);
        String p = "/api/v1/ad/done";
        assertEquals("video", str(p, "ad_type"));
        assertEquals("default", str(p, "ad_scene"));
        assertEquals("", str(p, "ad_platform"));
        assertEquals("{\"ecpm\":12}", str(p, "ad_info"));

        // reportAdTrack takes no callback, so body() polls for it; the slot falls back to default.
        ApiClient.reportAdTrack("unit1", "rv", null, "show", null, "info", null);
        assertEquals("unit1", str("/api/v1/track/ad", "ad_placement_id"));
        assertEquals("default", str("/api/v1/track/ad", "ad_slot"));

        Cb<BaseJsonHolder> ev = new Cb<>();
        // Event params are sent as a JSON string in data.
        ApiClient.reportEvent("level_up", Collections.<String, Object>singletonMap("level", 3), ev);
        ok(ev);
        assertEquals("level_up", str("/api/v1/track/report", "event"));
        assertEquals("{\"level\":3}", str("/api/v1/track/report", "data"));

        // EventReporter posts to the same endpoint. Waiting for a second body makes sure the
        // newest body is the reporter's, not reportEvent's.
        EventReporter.reportEventWithParams(null, "share", Collections.singletonMap("mode", "qr"));
        for (int i = 0; i < 300 && server.received("/api/v1/track/report").size() < 2; i++) Thread.sleep(10);
        assertEquals("share", str("/api/v1/track/report", "event"));
        assertEquals("{\"mode\":\"qr\"}", str("/api/v1/track/report", "data"));
    }

    @Test
    public void serverErrorCodeAndUnreachableServerReachOnFailure() throws Exception {
        Cb<Object> real = new Cb<>();
        // The server rejects the empty name with code 1 and its message, which reach onFailure
        // with no exception. The null name and the empty id both arrive as empty strings.
        ApiClient.checkRealName(null, "", real);
        await(real);
        assertEquals(1, real.code);
        assertEquals("姓名不能为空", real.msg);
        assertNull(real.e);
        assertEquals("", str("/api/v3/user/checkrealname", "real_name"));
        assertEquals("", str("/api/v3/user/checkrealname", "id_no"));

        // With the server stopped, the call fails with an exception and no data.
        server.stop();
        Cb<Configs> down = new Cb<>();
        ApiClient.fetchUserStatus(down);
        await(down);
        assertNotNull(down.e);
        assertNull(down.data);
    }

    @Test
    public void deviceSyncsAreSignedWithTheSkey() throws Exception {
        Cb<User> login = new Cb<>();
        ApiClient.login(login);
        String skey = ok(login).getSkey();

        // A null event type is sent as an empty string, token_type is 1, and the app map passes
        // through.
        Cb<Object> bb = new Cb<>();
        ApiClient.syncBlackbox("box1", null, Collections.<String, Object>singletonMap("com.tencent.mm", 1), bb);
        ok(bb);
        JsonObject in = body("/api/v3/device/sync/blackbox");
        assertEquals("1", in.get("token_type").getAsString());
        assertEquals("", in.get("event_type").getAsString());
        assertEquals(1, in.getAsJsonObject("apps").get("com.tencent.mm").getAsInt());
        // The sign is the MD5 hex of token, timestamp, skey and v2 joined, rebuilt here from the
        // sent timestamp and the skey from login.
        assertEquals(md5("box1" + in.get("timestamp").getAsLong() + skey + "v2"), in.get("sign").getAsString());

        Cb<Object> dt = new Cb<>();
        ApiClient.syncDeviceToken("dev9", "start", dt);
        ok(dt);
        // The device token sync sends token_type 2.
        assertEquals("2", str("/api/v5/device/sync/token", "token_type"));
        assertEquals("start", str("/api/v5/device/sync/token", "event_type"));

        // With a different skey stored, the sign no longer matches the server's, and the server
        // answers bad sign.
        AppPrefs.setSkey("not-the-skey");
        Cb<Object> bad = new Cb<>();
        ApiClient.syncDeviceToken("dev9", "start", bad);
        await(bad);
        assertEquals("bad sign", bad.msg);
    }

    static String md5(String s) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros so
        // the result is always 32 hex digits.
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new java.math.BigInteger(1, d));
    }
}
