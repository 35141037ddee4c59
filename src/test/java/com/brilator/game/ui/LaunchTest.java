/*
 * Robolectric tests of the launch flow: privacy consent on the splash screen, login, the storage
 * permission and the hand-off to the game screen. A Console harness drives each test. It starts
 * the app, taps views by id, runs timed waits and records the requests its local server receives.
 * Tests that need a starting state write it to AppPrefs before app.start(): a config, the privacy
 * flag or a saved token. Each test then asserts on the top activity, the open dialogs, the stored
 * session and how many logins were sent. The @After method stops the harness after every test.
 */
package com.brilator.game.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.ui.WebActivity;
import com.brilator.console.Console;
import com.brilator.core.R;
import com.brilator.game.model.Configs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own harness and
     * server.
     */
    final Console app = new Console();
    final Application ctx = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        app.stop();
    }

    String text(String id) {
        // The view is cast to TextView, so an id that names any other kind of view throws
        // ClassCastException.
        return ((TextView) app.find(id)).getText().toString();
    }

    int logins() {
        // Counts the requests the harness server received on the login path, so a test can show
        // that a login was or was not sent.
        return app.server.received("/api/v1/user/login").size();
    }

    @Test
    public void firstRunAgreeLogsInAsksPermissionsAndOpensGame() throws Exception {
        app.start();
        assertTrue(app.top() instanceof SplashActivity);
        assertEquals("同意", text("btn_enter"));
        app.command("tap btn_enter");
        // After agreeing, the app is given 600 ms on the harness clock to get through login and
        // the permission step to the game screen.
        app.command("wait 600");
        assertTrue(app.top() instanceof GameActivity);
        assertTrue(app.dialogs().isEmpty());
        // Agreeing must also leave write access to external storage granted.
        assertEquals(PERMISSION_GRANTED, ctx.checkSelfPermission(WRITE_EXTERNAL_STORAGE));
        String token = AppPrefs.getToken(), skey = AppPrefs.getSkey();
        assertNotNull(token);
        assertNotNull(skey);
        assertEquals("10001", AppPrefs.getUserId());
        // A new load of the store gives the session back.
        AppPrefs.init(ctx);
        assertTrue(AppPrefs.isPrivacyAgreed());
        assertEquals(token, AppPrefs.getToken());
        assertEquals(skey, AppPrefs.getSkey());
        assertEquals("10001", AppPrefs.getUserId());
        // 30000 is the splash minimum the saved config holds; the hot-start test below moves the
        // last splash time back by 30001 ms to pass it.
        assertEquals(30000, AppPrefs.getConfig().aSplashMinMs);
    }

    @Test
    public void privacyLinksOpenPagesAndSkipLoopsBackToPolicy() throws Exception {
        app.start();
        TextView tips = (TextView) app.find("tv_privacy_tips");
        Spanned s = (Spanned) tips.getText();
        // The tips text must hold exactly two coloured runs.
        assertEquals(2, s.getSpans(0, s.length(), ForegroundColorSpan.class).length);
        Map<String, String> pages = new HashMap<>();
        for (ClickableSpan link : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // Each link is clicked directly and must open a WebActivity. Its url extra is stored
            // under the link's visible text, and back returns to the splash before the next link
            // is tried.
            link.onClick(tips);
            app.settle();
            Activity web = app.top();
            assertTrue(web instanceof WebActivity);
            pages.put(s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString(), web.getIntent().getStringExtra("url"));
            web.onBackPressed();
            app.settle();
        }
        Map<String, String> want = new HashMap<>();
        want.put("《用户协议》", ctx.getString(R.string.URL_AGREEMENT));
        want.put("《隐私政策》", ctx.getString(R.string.URL_PRIVACY));
        assertEquals(want, pages);
        assertTrue(app.top() instanceof SplashActivity);

        app.command("tap btn_skip");
        // The skip dialog must survive two presses of back, and its cancel button must stay hidden
        // each time.
        for (int i = 0; i < 2; i++) {
            assertEquals(1, app.dialogs().size());
            assertEquals("你需要同意本隐私权政策才能继续使用" + ctx.getString(R.string.app_name), text("common_msg"));
            assertEquals(View.GONE, app.find("common_cancel").getVisibility());
            app.command("back"); // not cancelable
        }
        assertEquals("查看协议", text("common_confirm"));
        // Confirming "查看协议" must leave one dialog open, put the skip button back, keep the splash
        // on top and send no login.
        app.command("tap common_confirm");
        assertEquals(1, app.dialogs().size());
        assertEquals("跳过", text("btn_skip"));
        assertTrue(app.top() instanceof SplashActivity);
        assertEquals(0, logins());
    }

    /**
     * aLoginInPrivacy = 1 is saved before start; the tests then expect the agree button to read
     * "同意并登录".
     */
    void startWithLoginInPrivacy() throws Exception {
        Configs c = new Configs();
        c.aLoginInPrivacy = 1;
        AppPrefs.setConfig(c);
        app.start();
    }

    @Test
    public void loginInPrivacyLogsInThenWechatThenGame() throws Exception {
        startWithLoginInPrivacy();
        assertEquals("同意并登录", text("btn_enter"));
        app.command("tap btn_enter");
        // In this mode, settling must show exactly one login request and one WeChat app-auth
        // request, then the game with no dialog open.
        app.settle();
        assertEquals(1, logins());
        assertEquals(1, app.server.received("/api/wechat/appauth").size());
        assertTrue(app.top() instanceof GameActivity);
        assertTrue(app.dialogs().isEmpty());
    }

    @Test
    public void loginInPrivacyGoesOnToGameWhenLoginFails() throws Exception {
        startWithLoginInPrivacy();
        // With the server stopped no login can succeed, yet tapping agree must still reach the
        // game within 1000 ms.
        app.server.stop();
        app.command("tap btn_enter");
        app.command("wait 1000");
        assertTrue(app.top() instanceof GameActivity);
    }

    /**
     * Sets up a user who has agreed before and holds an old token "t0". The splash must open with
     * no dialog and hand over to the game after 600 ms.
     */
    void returningUser() throws Exception {
        AppPrefs.setPrivacyAgreed();
        AppPrefs.saveToken("t0");
        app.start();
        assertTrue(app.dialogs().isEmpty());
        assertTrue(app.top() instanceof SplashActivity);
        app.command("wait 600");
        assertTrue(app.top() instanceof GameActivity);
    }

    @Test
    public void returningUserGoesStraightThroughAfterLogin() throws Exception {
        returningUser();
        assertEquals(1, logins());
        // The login must replace the old token "t0" with a new one.
        assertTrue(!"t0".equals(AppPrefs.getToken()));
    }

    @Test
    public void hotStartAfterSplashMinMsReturnsThroughSplash() throws Exception {
        returningUser();
        Activity game = app.top();
        // Right after launch, a home round trip must leave the same game activity on top.
        app.command("home");
        assertSame(game, app.top());
        // Moving the last splash time back by 30001 ms, one past the 30000 minimum, makes the next
        // return go through a splash flagged from_application. It then comes back to the same game
        // activity and sends a second login.
        AppPrefs.prefs.putLong("last_splash_time", System.currentTimeMillis() - 30001);
        app.command("home");
        assertTrue(app.top() instanceof SplashActivity);
        assertTrue(app.top().getIntent().getBooleanExtra("from_application", false));
        app.command("wait 600");
        assertSame(game, app.top());
        assertEquals(2, logins());
    }
}
