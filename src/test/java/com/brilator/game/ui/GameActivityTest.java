/*
 * Robolectric tests of what GameActivity does on start and in answer to server replies, bridge
 * calls and EventBus codes. Each test gets a fresh GameServer whose base becomes api.base, clears
 * static state that would carry over from earlier tests, stores privacy consent and a token,
 * grants storage and phone permissions and inits the SDKs, so launch skips the first-run screens.
 * launch opens the launcher intent and waits until the user is loaded and /api/v3/user/chk has
 * been received. policy sets the server's reply for a path and sent reads what it got, so a test
 * can change replies mid-run and repost MessageEvent codes to reach later dialogs. until and
 * started bound every wait, so a missing result fails in the next assert instead of hanging.
 */
package com.brilator.game.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.common.runtime.AppPrefs;
import com.brilator.console.Console;
import com.brilator.core.R;
import com.brilator.game.GameApplication;
import com.brilator.game.model.MessageEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.jiguang.share.android.api.JShareInterface;
import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** GameActivity's start-up work, reached from the launcher as a returning user (agreed, logged in, storage granted). */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    final Console app = new Console();
    Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // A new server per test keeps policies and received lists apart, and api.base must point
        // at it before the app makes any request.
        app.server = GameServer.start(0);
        System.setProperty("api.base", app.server.base());
        System.clearProperty("sharetrace.params");
        // scripts is static, so without clearing it a previous test's scripts would satisfy js()
        // checks.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // Static AppPrefs fields outlive a test, and aliyunSessionSyncsDeviceTokenThenChecksUser
        // sets aliyunRefreshType, so both are reset to null.
        AppPrefs.aliyunRefreshType = null;
        AppPrefs.checkAppList = null;
        AppPrefs.setPrivacyAgreed();
        AppPrefs.saveToken("returning");
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GameApplication.instance.initSdks();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
        System.clearProperty("sharetrace.params");
    }

    /**
     * Any RuntimeException from app.top() becomes null, so launch can return a missing activity
     * for assertNotNull to report.
     */
    GameActivity game() {
        try {
            return app.top() instanceof GameActivity ? (GameActivity) app.top() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    GameActivity launch() throws Exception {
        app.open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        app.settle();
        // The user must be loaded first; the user check reaches the server only after a further
        // wait, which the next two steps cover.
        until(() -> AppPrefs.getUser() != null);
        app.command("wait 600");
        until(() -> !sent("/api/v3/user/chk").isEmpty());
        app.settle();
        return game();
    }

    /** Settles until the condition holds (network answers come in real time). */
    void until(BooleanSupplier done) throws Exception {
        // At most 40 settles, so a condition that never holds ends the wait and leaves the failure
        // to the caller's assert.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) app.settle();
    }

    JsonObject policy(String path, String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        // Replaces any earlier policy for the path; the stored object is returned, so a test can
        // edit it later, as the update_mode change does.
        app.server.policy().add(path, o);
        return o;
    }

    List<JsonObject> sent(String path) {
        return app.server.received(path);
    }

    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    boolean shown(String id) {
        return app.find(id).isShown();
    }

    String js() {
        return String.join("\n", Cocos2dxJavascriptJavaBridge.scripts);
    }

    /**
     * Posts on the default EventBus and then waits, because the handlers' network answers arrive
     * in real time.
     */
    void post(int code, Object data, BooleanSupplier done) throws Exception {
        EventBus.getDefault().post(new MessageEvent<>(code, data));
        until(done);
    }

    boolean dialog() {
        return !app.dialogs().isEmpty();
    }

    /** Runs the main looper until an activity is started (the installer), without the console taking it. */
    Intent started() throws Exception {
        // Up to 150 rounds of 20 ms, about 3 s, idling the main looper each round so the download
        // can finish and start the installer.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(ctx).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    void assertInstalls(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The file name matches the app.apk named in the pkg_url and apk policies.
        assertTrue(intent.getData().getPath().endsWith("/app.apk"));
    }

    @Test
    public void startBridgesNetworkAndBackAndReportsHome() throws Exception {
        GameActivity a = launch();
        assertNotNull(a);
        // A plain launch must report page_home, show no upgrade dialog and, with no
        // sharetrace.params, send no invite bind.
        assertTrue(sent("/api/v1/track/report").stream().anyMatch(e -> e.get("event").getAsString().equals("page_home")));
        assertNull(a.findViewById(R.id.upgrade_title));
        assertTrue(sent("/api/v3/invite/bind").isEmpty());

        app.command("net off");
        app.command("wait 1100");
        // The func values networkChanged and onBackPressed each carry a trailing space, which
        // these checks match exactly.
        assertTrue(js(), js().contains("\"func\":\"networkChanged \""));
        assertTrue(js().contains("\"isConnected\":0"));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(js().contains("{\"func\":\"onBackPressed \"}"));
        // Back alone records no location request time; splashEndShowsRecommendReward shows it set
        // once the splash ends.
        assertEquals(0L, AppPrefs.prefs.getLong("last_request_location", 0L));
    }

    @Test
    public void versionCheckShowsUpgradeAndInstallsDownload() throws Exception {
        // update_mode 1 gives an upgrade dialog that can be closed; the same object is later
        // switched to 2.
        JsonObject v = policy("/api/pkg/version/check", "{\"update_mode\":1,\"title\":\"新版本\","
                + "\"description\":\"修复\",\"pkg_url\":\"{base}/files/app.apk\"}");
        launch();
        until(() -> app.top().findViewById(R.id.upgrade_title) != null);
        assertEquals("新版本", text("upgrade_title"));
        assertEquals("修复", text("upgrade_content"));
        app.command("tap upgrade_close");
        assertFalse(shown("upgrade_btn"));

        v.addProperty("update_mode", 2);
        // Opening the main intent again runs the version check with the changed policy, where the
        // close button is hidden and only the download remains.
        app.open(GameApplication.instance.createMainIntent());
        until(() -> app.top().findViewById(R.id.upgrade_close) != null);
        assertFalse(shown("upgrade_close"));
        app.find("upgrade_btn").performClick();
        assertInstalls(started());
        // The upgrade button stays visible after the installer has been started.
        assertTrue(shown("upgrade_btn"));
    }

    @Test
    public void installTraceBindsInviteCode() throws Exception {
        // The code parameter is sent as invite_code, and has_bind_invite is then stored.
        System.setProperty("sharetrace.params", "code=AB12");
        launch();
        until(() -> AppPrefs.prefs.getBoolean("has_bind_invite", false));
        assertEquals("AB12", sent("/api/v3/invite/bind").get(0).get("invite_code").getAsString());
        assertTrue(AppPrefs.prefs.getBoolean("has_bind_invite", false));
    }

    @Test
    public void userCheckNotices() throws Exception {
        JsonObject chk = policy("/api/v3/user/chk", "{\"app_notice\":\"请更新\"}");
        GameActivity a = launch();
        until(this::dialog);
        // The launch sends exactly one blackbox sync before the notice appears.
        assertEquals(1, sent("/api/v3/device/sync/blackbox").size());
        assertEquals("请更新", text("dialog_msg"));
        // An app_notice dialog has no cancel button and back does not close it; only confirm does.
        assertFalse(shown("dialog_cancel"));
        app.back();
        app.command("tap dialog_confirm");
        assertTrue(app.dialogs().isEmpty());

        // Adding new_app to the same check reply turns the next check into a download prompt whose
        // confirm starts the installer.
        chk.add("new_app", JsonParser.parseString("{\"apk\":\"{base}/files/app.apk\",\"package\":\"p\",\"name\":\"n\",\"app\":\"a\"}"));
        post(MessageEvent.CODE_USER_CHECK, null, this::dialog);
        assertEquals("下载", text("dialog_confirm"));
        assertEquals("取消", text("dialog_cancel"));
        app.find("dialog_confirm").performClick();
        assertInstalls(started());
        app.command("tap dialog_cancel");

        // A play_notice reply replaces the policy; confirming its dialog moves the task to the
        // back.
        policy("/api/v3/user/chk", "{\"play_notice\":\"休息\"}");
        post(MessageEvent.CODE_USER_CHECK, null, this::dialog);
        assertEquals("休息一下", text("dialog_confirm"));
        app.command("tap dialog_confirm");
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }

    @Test
    public void userCheckRealNameRiskAndSource() throws Exception {
        // check_real_name asks for identity verification, r_a notice shows r_a_d's title and
        // content, r_l becomes the user's risk level and wf the source.
        policy("/api/v3/user/chk", "{\"check_real_name\":\"1\",\"r_a\":\"notice\",\"r_l\":3,"
                + "\"r_a_d\":{\"title\":\"风险\",\"content\":\"请注意\"},\"wf\":\"ad_tt\"}");
        launch();
        until(this::dialog);
        assertEquals(3, AppPrefs.getUser().getRisk_level());
        assertEquals("ad_tt", AppPrefs.getUser().getSource());
        assertEquals("风险", text("dialog_title"));
        assertEquals("请注意", text("dialog_msg"));
        app.command("tap dialog_confirm");

        app.command("type verify_name 张三");
        // An ID of 123 fails the format check, while the 18-character value ending in X passes and
        // closes the dialog.
        app.command("type verify_id 123");
        app.command("tap verify_submit");
        until(() -> shown("verify_error"));
        assertEquals("身份证号格式不正确", text("verify_error"));
        app.command("type verify_id 11010519491231002X");
        app.command("tap verify_submit");
        until(() -> !dialog());
        assertFalse(dialog());

        // r_a captcha makes the app verify a captcha and send its token, starting with td_, under
        // scene u_chk.
        policy("/api/v3/user/chk", "{\"r_a\":\"captcha\"}");
        post(MessageEvent.CODE_USER_CHECK, null, () -> !sent("/api/v3/td/captcha/verify").isEmpty());
        JsonObject captcha = sent("/api/v3/td/captcha/verify").get(0);
        assertEquals("u_chk", captcha.get("scene").getAsString());
        assertTrue(captcha.get("validate_token").getAsString().startsWith("td_"));
    }

    @Test
    public void aliyunSessionSyncsDeviceTokenThenChecksUser() throws Exception {
        // A set aliyunRefreshType makes the app sync a device token with that event type and
        // token_type 2, clear the field, then check the user a second time.
        AppPrefs.aliyunRefreshType = "login";
        launch();
        until(() -> sent("/api/v3/user/chk").size() > 1);
        JsonObject sync = sent("/api/v5/device/sync/token").get(0);
        assertEquals("login", sync.get("event_type").getAsString());
        assertEquals("2", sync.get("token_type").getAsString());
        assertEquals("", AppPrefs.aliyunRefreshType);
        assertEquals(2, sent("/api/v3/user/chk").size());

        // A CODE_REFRESH_ALIYUN event carrying push syncs again with that event type.
        post(MessageEvent.CODE_REFRESH_ALIYUN, "push", () -> sent("/api/v5/device/sync/token").size() > 1);
        assertEquals("push", sent("/api/v5/device/sync/token").get(1).get("event_type").getAsString());
    }

    @Test
    public void eventBusCodes() throws Exception {
        launch();
        // tongdun_refresh_time is zeroed before CODE_REFRESH_TONGDUN, which then sends a second
        // blackbox with event_type push and the installed apps, followed by a user check.
        AppPrefs.prefs.putLong("tongdun_refresh_time", 0L);
        post(MessageEvent.CODE_REFRESH_TONGDUN, "push", () -> sent("/api/v3/user/chk").size() > 1);
        JsonObject bb = sent("/api/v3/device/sync/blackbox").get(1);
        assertEquals("push", bb.get("event_type").getAsString());
        assertTrue(bb.getAsJsonObject("apps").has("com.tencent.mm"));

        post(MessageEvent.CODE_USER_CHECK, null, () -> sent("/api/v3/user/chk").size() > 2);
        assertEquals(3, sent("/api/v3/user/chk").size());

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // The condition is true at once, so until never settles; splashLoaded must already be in
        // scripts when post returns.
        post(MessageEvent.CODE_LOAD_SPLASH, null, () -> true);
        assertTrue(js().contains("splashLoaded"));

        post(MessageEvent.CODE_GET_OWN_APP, null, this::dialog);
        assertTrue(app.dialogs().get(0) instanceof RecommendDialog);
        assertEquals("推荐应用", text("dialog_title"));
        assertTrue(text("dialog_msg").contains("0.3 元"));
        // Confirming the RecommendDialog starts the installer, and the server then holds a show
        // track followed by an install track.
        app.find("dialog_confirm").performClick();
        assertInstalls(started());
        until(() -> sent("/api/v3/recommend/ownapp/track").size() > 1);
        List<JsonObject> track = sent("/api/v3/recommend/ownapp/track");
        assertEquals("[show, install]", track.stream().map(t -> t.get("action").getAsString()).toList().toString());
    }

    @Test
    public void splashEndShowsRecommendReward() throws Exception {
        // 2500 of type point converts to 0.25 yuan, the amount the reward dialog prints.
        policy("/api/v3/recommend/ownapp/reward", "{\"reward_amount\":2500,\"reward_type\":\"point\"}");
        AppPrefs.startTime = 0;
        launch();
        until(() -> js().contains("splashLoaded"));
        // The 6 s wait lets the splash end, which records the location request time and opens the
        // RewardDialog.
        app.command("wait 6000");
        until(this::dialog);
        assertTrue(app.dialogs().get(0) instanceof RewardDialog);
        assertTrue(AppPrefs.prefs.getLong("last_request_location", 0L) > 0);
        assertEquals("你获得了 0.25 元奖励", text("dialog_msg"));
    }

    @Test
    public void shareDialogInBothModes() throws Exception {
        launch();
        app.command("js {\"func\":\"showShare\"}");
        assertTrue(shown("share_1"));
        // 10001 matches the user_id in the server's login answer that WechatLoginTest checks.
        assertEquals("Hi, 我是玩家10001", text("share_name"));
        assertEquals("邀请好友，成功提现后绑定成为徒弟，并获取贡献金", text("share_msg"));
        JShareInterface.shared.clear();
        app.command("tap share_btn");
        until(() -> !JShareInterface.shared.isEmpty());
        assertNotNull(JShareInterface.shared.get(0).getImageData());
        app.command("tap share_close");
        assertFalse(shown("share_1"));

        // aShareMode 1 makes showShare use the second layout, with a generated code image and a
        // logo.
        AppPrefs.getConfig().aShareMode = 1;
        app.open(GameApplication.instance.createMainIntent());
        app.settle();
        app.command("js {\"func\":\"showShare\"}");
        assertTrue(shown("share_2"));
        until(() -> ((ImageView) app.find("share_2_code")).getDrawable() != null);
        assertNotNull(((ImageView) app.find("share_2_code")).getDrawable());
        assertNotNull(((ImageView) app.find("share_2_logo")).getDrawable());
        // The first save opens an authorization dialog; after confirming it, the second save
        // writes an image to the public Pictures folder, shows a toast and closes the share view.
        app.command("tap share_2_save");
        assertEquals("去授权", text("dialog_confirm"));
        app.command("tap dialog_confirm");
        app.command("tap share_2_save");
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length > 0);
        assertFalse(shown("share_2"));
    }
}
