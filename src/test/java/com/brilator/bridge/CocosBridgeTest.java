/*
 * Drives the app into the game screen through the console harness, then sends JSON commands with
 * the console's js command. It checks the scripts sent back to the engine, the dialogs that open
 * and the bodies the test server received. Each reply is a __TG_CALLBACK_<id>('<json>') script
 * appended to one shared list, so the helpers compare only the scripts added since a command. Show
 * counters and risk info are statics that outlive a test in the JVM, so they are reset before each
 * test.
 */
package com.brilator.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.banner.api.ATBannerView;
import com.brilator.common.model.RskInfo;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.runtime.ServerEnv;
import com.brilator.common.topon.NativeAdView;
import com.brilator.common.topon.ToponManager;
import com.brilator.common.ui.WebActivity;
import com.brilator.console.Console;
import com.brilator.game.model.Configs;
import com.brilator.game.ui.ConfirmDialog;
import com.brilator.game.ui.GameActivity;
import com.brilator.game.ui.LoginAgreementDialog;
import com.brilator.game.ui.QuestionnaireDialog;
import com.brilator.game.ui.SpeedWarningDialog;
import com.google.gson.JsonObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {
    /**
     * The success and failure reply bodies; on this bridge, code 1 means success.
     */
    static final String OK = "{\"code\":1,\"msg\":\"ok\"}", FAILED = "{\"code\":0,\"msg\":\"failed\"}";
    final Console app = new Console();
    /**
     * A static list that every engine script is appended to, so its size before a command marks
     * where that command's replies begin.
     */
    final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;

    @Before
    public void start() throws Exception {
        // Zeroed before the app starts, since these statics keep their values between tests.
        CocosBridge.rvShowCount = CocosBridge.fullShowCount = CocosBridge.intShowCount = 0;
        AppPrefs.riskInfo = null;
        app.start();
        // Tapping enter and waiting brings the app to the game screen, which every test starts
        // from.
        app.command("tap btn_enter");
        app.command("wait 600");
        assertTrue(app.top() instanceof GameActivity);
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Sends a game command; the scripts the engine got for it, one a line. */
    String js(String json) throws Exception {
        // Taking the size first means only this command's scripts are joined; a command that sends
        // nothing gives an empty string.
        int n = scripts.size();
        app.command("js " + json);
        return String.join("\n", scripts.subList(n, scripts.size()));
    }

    static String reply(int id, String json) {
        // reply(3, OK) gives __TG_CALLBACK_3('{"code":1,"msg":"ok"}'), the same form the bridge
        // writes.
        return "__TG_CALLBACK_" + id + "('" + json + "')";
    }

    String last() {
        return scripts.get(scripts.size() - 1);
    }

    Object dialog() {
        // The newest dialog is last in the list; the method returns null when none is open.
        List<?> open = app.dialogs();
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void accountAndConfigCommands() throws Exception {
        // getToken returns the stored token as data in the success body.
        assertEquals(reply(1, "{\"code\":1,\"msg\":\"ok\",\"data\":\"" + AppPrefs.getToken() + "\"}"),
                js("{\"func\":\"getToken\",\"callback\":1}"));
        assertTrue(js("{\"func\":\"getUserInfo\",\"callback\":2}").contains("\"user_id\":\"10001\""));
        // Environments 0, 1 and 2 map to the test server's base and the two fixed endpoints. The
        // loop stores each index under the env key and expects the matching endpoint back, along
        // with the app id and name.
        String[] endpoints = {app.server.base(), "https://api.example", "https://api.example"};
        for (int env = 0; env < 3; env++) {
            AppPrefs.prefs.putInt(ServerEnv.envKey, env);
            String r = js("{\"func\":\"getServerConfig\",\"callback\":3}");
            assertTrue(r, r.contains("\"endpoint\":\"" + endpoints[env] + "\"")
                    && r.contains("\"app_id\":\"com.brilator.core\"") && r.contains("\"app_name\":\"欢乐游戏\""));
        }
        String d = js("{\"func\":\"getDeviceInfo\",\"callback\":4}");
        assertTrue(d, d.contains("\"device_model\":\"robolectric\"") && d.contains("\"pkg\":\"com.brilator.core\"")
                && d.contains("\"os_version\":\"15\"") && d.contains("\"is_audit\":0"));

        // With the privacy agreement already given, loginWx replies at once with success and a wx_
        // prefixed openid.
        assertTrue(js("{\"func\":\"loginWx\",\"callback\":5}").matches("__TG_CALLBACK_5\\('\\{\"code\":1.*\"wx_openid\":\"wx_.*"));
        // Without the agreement, loginWx sends nothing and opens the agreement dialog. Cancel
        // replies FAILED on that callback; confirm stores the agreement and then replies success.
        AppPrefs.prefs.putBoolean("privacy_agreed", false);
        assertEquals("", js("{\"func\":\"loginWx\",\"callback\":6}"));
        assertTrue(dialog() instanceof LoginAgreementDialog);
        app.command("tap dialog_cancel");
        assertEquals(reply(6, FAILED), last());
        js("{\"func\":\"loginWx\",\"callback\":7}");
        app.command("tap dialog_confirm");
        assertTrue(AppPrefs.isPrivacyAgreed());
        assertTrue(last().startsWith("__TG_CALLBACK_7('{\"code\":1"));
    }

    /**
     * Counts only native views that hold content, so empty ones left in the layout do not count.
     */
    int natives() {
        int n = 0;
        for (int i = 0; i < CocosBridge.rootLayout.getChildCount(); i++) {
            View v = CocosBridge.rootLayout.getChildAt(i);
            if (v instanceof NativeAdView && ((NativeAdView) v).getChildCount() > 0) n++;
        }
        return n;
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        js("{\"func\":\"adShowBanner\",\"callback\":1}");
        assertEquals(Arrays.asList("横幅广告 " + ToponManager.unitBanner), banners());
        assertEquals(View.VISIBLE, CocosBridge.rootLayout.getVisibility());
        js("{\"func\":\"adHideBanner\",\"callback\":2}");
        // Hiding removes every banner and collapses the layout to GONE.
        assertEquals(0, CocosBridge.rootLayout.getChildCount());
        assertEquals(View.GONE, CocosBridge.rootLayout.getVisibility());
        // With the audit flag set, adShowBanner adds no view.
        AppPrefs.getConfig().aIsAudit = 1;
        js("{\"func\":\"adShowBanner\",\"callback\":3}");
        assertEquals(0, CocosBridge.rootLayout.getChildCount());
    }

    /** The placeholder texts of the banners on the game screen. */
    List<String> banners() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < CocosBridge.rootLayout.getChildCount(); i++) {
            View v = CocosBridge.rootLayout.getChildAt(i);
            if (v instanceof ATBannerView) shown.add(((TextView) ((ATBannerView) v).getChildAt(0)).getText().toString());
        }
        return shown;
    }

    /**
     * Builds risk info whose action is ra, such as notice or captcha, with the title that the
     * confirm dialog shows.
     */
    static RskInfo risk(String ra) {
        RskInfo r = new RskInfo();
        r.ra = ra;
        r.raTitle = "风险提示";
        return r;
    }

    @Test
    public void adCommands() throws Exception {
        // One big native ad placed by y and one small one, each filling its own view.
        js("{\"func\":\"adShowNative\",\"y\":100}");
        js("{\"func\":\"adShowNative\",\"smallMode\":1}");
        assertEquals(2, natives());
        // With both native show flags at 0, the same two commands leave the count of filled views
        // at 2.
        AppPrefs.getConfig().aNativeShowBig = AppPrefs.getConfig().aNativeShowSmall = 0;
        js("{\"func\":\"adShowNative\"}");
        js("{\"func\":\"adShowNative\",\"smallMode\":1}");
        assertEquals(2, natives());
        // Native and banner commands without a callback send no script, and hiding empties every
        // native view.
        assertEquals("", js("{\"func\":\"adHideNative\"}") + js("{\"func\":\"adShowBanner\"}") + js("{\"func\":\"adHideBanner\"}"));
        assertEquals(0, natives());

        // An interstitial replies twice on one callback: ok when it shows, then msg close when it
        // closes.
        assertEquals(reply(1, OK) + "\n" + reply(1, "{\"code\":1,\"msg\":\"close\"}"), js("{\"func\":\"adShowInt\",\"callback\":1}"));
        // The full-screen ad with an empty unitId, a scenario and force 1 behaves the same way.
        assertEquals(reply(2, OK) + "\n" + reply(2, "{\"code\":1,\"msg\":\"close\"}"),
                js("{\"func\":\"adShowFull\",\"callback\":2,\"unitId\":\"\",\"scenario\":\"s\",\"force\":\"1\"}"));
        // At risk level 4, notice info blocks the full-screen ad. Nothing is sent and a confirm
        // dialog opens with the risk title.
        AppPrefs.getUser().setRisk_level(4);
        AppPrefs.riskInfo = risk("notice");
        assertEquals("", js("{\"func\":\"adShowFull\",\"callback\":3}"));
        assertTrue(dialog() instanceof ConfirmDialog);
        assertEquals("风险提示", text("dialog_title"));
        app.command("tap dialog_confirm");
        AppPrefs.getUser().setRisk_level(0);

        AppPrefs.riskInfo = null;
        // With no risk info, the reward video plays and replies OK once.
        assertEquals(reply(4, OK), js("{\"func\":\"adShowRv\",\"callback\":4}"));
        // Captcha risk first posts a captcha verify with scene ad_rv, then the video plays and
        // replies OK.
        AppPrefs.riskInfo = risk("captcha");
        assertEquals(reply(5, OK), js("{\"func\":\"adShowRv\",\"callback\":5}"));
        List<JsonObject> verify = app.server.received("/api/v3/td/captcha/verify");
        assertEquals("ad_rv", verify.get(verify.size() - 1).get("scene").getAsString());
        // Notice risk holds the reply until the confirm dialog is tapped.
        AppPrefs.riskInfo = risk("notice");
        assertEquals("", js("{\"func\":\"adShowRv\",\"callback\":6}"));
        assertTrue(dialog() instanceof ConfirmDialog);
        app.command("tap dialog_confirm");
        assertEquals(reply(6, OK), last());
        // The reward upload fails: the closed video then replies 0.
        AppPrefs.riskInfo = null;
        app.server.stop();
        assertEquals(reply(7, FAILED), js("{\"func\":\"adShowRv\",\"callback\":7}"));
    }

    @Test
    public void uiAndClipboardCommands() throws Exception {
        // The network check answers data 1 while connected.
        assertEquals(reply(1, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), js("{\"func\":\"isNetworkConnected\",\"callback\":1}"));
        js("{\"func\":\"logEvent\",\"eventName\":\"lv_a\"}");
        js("{\"func\":\"logEvent\",\"eventName\":\"lv_b\",\"params\":{\"lv\":3}}");
        // logEvent reports to the track endpoint. An event without params sends only its name,
        // while params go as a JSON string with values turned into strings, so lv 3 arrives as
        // "3".
        String events = app.server.received("/api/v1/track/report").toString();
        assertTrue(events, events.contains("{\"event\":\"lv_a\"}") && events.contains("\"data\":\"{\\\"lv\\\":\\\"3\\\"}\""));
        js("{\"func\":\"showToast\",\"msg\":\"短\"}");
        // Without durationIsLong the toast is short; durationIsLong 1 makes it long.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        js("{\"func\":\"showToast\",\"msg\":\"长\",\"durationIsLong\":1}");
        assertEquals("长", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        js("{\"func\":\"showShare\"}");
        // The share view greets the player by user id 10001.
        assertEquals("Hi, 我是玩家10001", text("share_name"));
        AppPrefs.prefs.putLong("tongdun_refresh_time", 0L); // the last refresh is over 30 s old
        // refreshTd posts a blackbox sync carrying the given event_type.
        js("{\"func\":\"refreshTd\",\"eventType\":\"game_x\"}");
        List<JsonObject> bb = app.server.received("/api/v3/device/sync/blackbox");
        assertEquals("game_x", bb.get(bb.size() - 1).get("event_type").getAsString());

        // With the questionnaire check off, answerCallback replies data 1 at once.
        String ok1 = "{\"code\":1,\"msg\":\"ok\",\"data\":1}";
        String q = "{\"func\":\"answerCallback\",\"callback\":2,\"rewardAmount\":%d,\"questionIndex\":%d}";
        assertEquals(reply(2, ok1), js(String.format(q, 5, 3)));
        // With the check on, index 2 or an amount of 0 opens no dialog. Index 3 with amount 5
        // opens the questionnaire showing x5, and after it is confirmed the same call opens none.
        AppPrefs.getConfig().aQuestionnaireCheck = 1;
        js(String.format(q, 5, 2));
        js(String.format(q, 0, 3));
        assertEquals(null, dialog());
        js(String.format(q, 5, 3));
        assertTrue(dialog() instanceof QuestionnaireDialog);
        assertTrue(text("dialog_msg").contains("x5"));
        app.command("tap dialog_confirm");
        js(String.format(q, 5, 3));
        assertEquals(null, dialog());

        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // joinQQGroup copies the group id to the clipboard and shows a toast; copyText copies its
        // text.
        assertEquals(reply(3, ok1), js("{\"func\":\"joinQQGroup\",\"callback\":3,\"groupId\":\"123456\",\"groupKey\":\"k\"}"));
        assertEquals("123456", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ群号已复制，请前往添加", ShadowToast.getTextOfLatestToast());
        assertEquals(reply(4, ok1), js("{\"func\":\"copyText\",\"callback\":4,\"text\":\"邀请码AB12\"}"));
        assertEquals("邀请码AB12", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Non-JSON input, a missing func, callback 0 and a missing callback each produce no
        // script.
        assertEquals("", js("not json") + js("{\"callback\":5}") + js("{\"func\":\"getToken\",\"callback\":0}") + js("{\"func\":\"getToken\"}"));
        // Back on the game screen sends a native call script to the engine, not a callback reply.
        app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("__TG_NATIVE_CALL('{\"func\":\"onBackPressed \"}')", last());

        // openUrl opens WebActivity for an https path, while the ftp path leaves the game screen
        // on top.
        js("{\"func\":\"openUrl\",\"path\":\"ftp://h.example/a\"}");
        assertTrue(app.top() instanceof GameActivity);
        js("{\"func\":\"openUrl\",\"path\":\"https://h.example/a\"}");
        assertTrue(app.top() instanceof WebActivity);
    }

    /** Sends adShowRv after this run's shows, today's count and the last start's age are set. */
    String rv(int shows, int today, long agoMs) throws Exception {
        CocosBridge.rvShowCount = shows;
        AppPrefs.prefs.putInt("key_rv_today_count", today);
        // The last start is stored as now minus agoMs, so agoMs is how long ago the previous video
        // started.
        AppPrefs.prefs.putLong("key_rv_last_time", System.currentTimeMillis() - agoMs);
        return js("{\"func\":\"adShowRv\",\"callback\":1}");
    }

    @Test
    public void rvThrottleHoldsOnlyWhenAllThreeLimitsMeetThenCountsDown() throws Exception {
        Configs c = AppPrefs.getConfig();
        c.aRvShowCheckTT = 0; // limits: 2 this run, 5 today, 20 s
        // Each call misses one limit: 1 show is under 2, 4 today is under 5, and 20000 ms is not
        // under the 20 s limit, so the video plays at once.
        assertEquals(reply(1, OK), rv(1, 5, 5000));
        assertEquals(reply(1, OK), rv(2, 4, 5000));
        assertEquals(reply(1, OK), rv(2, 5, 20000));
        // Under a three-day window, a start two days ago is inside the time limit. Because it was
        // an earlier day, today's count starts again and this show sets it to 1.
        c.aRvShowLimitMs = 3 * 86400_000;
        assertEquals(reply(1, OK), rv(2, 5, 2 * 86400_000)); // an earlier day's count starts again
        assertEquals(1, AppPrefs.prefs.getInt("key_rv_today_count", 0));
        c.aRvShowLimitMs = 20000;

        // With all three limits met, nothing is sent and a speed warning counts down instead.
        // Cancel closes it without any reply.
        assertEquals("", rv(2, 5, 5500));
        assertTrue(dialog() instanceof SpeedWarningDialog);
        assertEquals("视频准备中，16 秒后自动播放", text("dialog_msg"));
        app.command("tap dialog_cancel");
        assertEquals(null, dialog());

        // 0.5 s left: at least 3 s; the throttle reads wall time, which the console's settling advances.
        assertEquals("", rv(2, 5, 19500));
        assertEquals("视频准备中，3 秒后自动播放", text("dialog_msg"));
        // The countdown drops by one each second.
        app.command("wait 1000");
        assertEquals("视频准备中，2 秒后自动播放", text("dialog_msg"));
        int n = scripts.size();
        app.command("wait 2000");
        assertEquals(null, dialog());
        // When the countdown ends, the dialog closes and the held video plays, sending exactly one
        // OK reply.
        assertEquals(reply(1, OK), String.join("\n", scripts.subList(n, scripts.size())));
    }
}
