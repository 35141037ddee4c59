package com.brilator.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brilator.console.Console;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    final Console app = new Console();

    @Before
    public void start() throws Exception {
        app.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void launcherShowsPrivacyDialogThenAgreeOpensGame() throws Exception {
        assertTrue(app.top() instanceof SplashActivity);
        String tips = ((TextView) app.find("tv_privacy_tips")).getText().toString();
        assertTrue(tips.contains("《用户协议》") && tips.contains("《隐私政策》"));
        assertEquals("跳过", ((TextView) app.find("btn_skip")).getText().toString());
        assertEquals("同意", ((TextView) app.find("btn_enter")).getText().toString());
        app.command("tap btn_enter");
        app.command("wait 600");
        assertTrue(app.top() instanceof GameActivity);
    }
}
