/*
 * Drives loginWx through the game's JavaScript bridge, then checks the text passed to its
 * callback, the MessageEvent codes posted on the default EventBus, and what the local server
 * received. Setup enters the game first and only then registers this test, so on collects only the
 * codes posted after entry. Teardown unregisters it and clears wechat.installed so the next test
 * starts with the default. reply sends the command and returns the text after the opening quote of
 * the first matching callback script.
 */
package com.brilator.core.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilator.console.Console;
import com.brilator.game.model.MessageEvent;
import com.brilator.game.ui.GameActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    final Console app = new Console();
    final List<Integer> events = new ArrayList<>();

    @Before
    public void toGame() throws Exception {
        app.start();
        app.command("tap btn_enter");
        app.command("wait 600");
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("wechat.installed");
        app.stop();
    }

    @Subscribe
    public void on(MessageEvent e) {
        events.add(e.getCode());
    }

    String reply(int id) throws Exception {
        // The callback id becomes the suffix of the __TG_CALLBACK_ function that carries the
        // answer.
        app.command("js {\"func\":\"loginWx\",\"callback\":" + id + "}");
        assertTrue(app.top() instanceof GameActivity);
        String prefix = "__TG_CALLBACK_" + id + "('";
        // The first match wins and scripts is not cleared here, so each call within one test needs
        // a new id or it would read an earlier answer.
        for (String s : Cocos2dxJavascriptJavaBridge.scripts) if (s.startsWith(prefix)) return s.substring(prefix.length());
        return null;
    }

    @Test
    public void loginWxSignsInThroughWechat() throws Exception {
        String r = reply(7);
        // r is the assert message, so a failure prints the whole reply.
        assertTrue(r, r.startsWith("{\"code\":1,") && r.contains("\"user_id\":\"10001\""));
        assertEquals(Collections.singletonList(MessageEvent.CODE_BIND_WX), events);
        String code = app.server.received("/api/wechat/appauth").get(0).get("code").getAsString();
        assertTrue(code, code.startsWith("wx_tang_login_"));
    }

    @Test
    public void refusedFailedOrMissingWechatFailsLogin() throws Exception {
        // The expected remainder includes the closing quote and parenthesis of the callback call.
        String fail = "{\"code\":0,\"msg\":\"failed\"}')";
        System.setProperty("wechat.deny", "true");
        try {
            assertEquals(fail, reply(7));
        } finally {
            System.clearProperty("wechat.deny");
        }
        // With the server stopped the sign-in request cannot be answered, and the reply must be
        // the same failure.
        app.server.stop();
        assertEquals(fail, reply(8));
        System.setProperty("wechat.installed", "false");
        assertEquals(fail, reply(9));
        // The toast comes from the last case, where wechat.installed is false.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        // None of the three failures may post CODE_BIND_WX or any other event.
        assertTrue(events.isEmpty());
    }
}
