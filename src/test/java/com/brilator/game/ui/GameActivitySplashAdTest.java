/*
 * Robolectric tests of GameActivity's splash ad: where it is shown, when a click hides it, which
 * config and user values stop it, what no fill does, and which ad units are cached at start. Each
 * test resets ToponManagerTest state before Console starts the app and stops the app afterwards.
 * agree taps the enter button and waits until GameActivity reports gromoreCached, then waits for
 * the splash to show. splashLoaded counts splashLoaded scripts sent to the game, and splashTrack
 * lists the splash reports the server received as action followed by info.
 */
package com.brilator.game.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.brilator.common.runtime.AppPrefs;
import com.brilator.common.topon.FullscreenPageHelper;
import com.brilator.common.topon.ToponManager;
import com.brilator.common.topon.ToponManagerTest;
import com.brilator.console.Console;
import com.google.gson.JsonObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivitySplashAdTest {
    final Console app = new Console();

    @Before
    public void start() throws Exception {
        ToponManagerTest.reset();
        app.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    GameActivity agree() throws Exception {
        app.command("tap btn_enter");
        // Polls at most 20 times 300 ms, about 6 s, since app.top() is not a GameActivity until
        // the enter flow has finished.
        for (int i = 0; i < 20 && !(app.top() instanceof GameActivity && ((GameActivity) app.top()).gromoreCached); i++) app.command("wait 300");
        app.command("wait 600"); // the splash shows 500 ms after it loads
        return (GameActivity) app.top();
    }

    int splashLoaded() {
        int n = 0;
        for (String s : Cocos2dxJavascriptJavaBridge.scripts) if (s.contains("splashLoaded")) n++;
        return n;
    }

    List<String> splashTrack() {
        // Only reports whose ad_type is splash are kept, in the order the server received them.
        List<String> r = new ArrayList<>();
        for (JsonObject j : app.server.received("/api/v1/track/ad"))
            if (j.get("ad_type").getAsString().equals("splash")) r.add(j.get("ad_action").getAsString() + " " + j.get("ad_info").getAsString());
        return r;
    }

    /**
     * The clickable ad view is two levels down: splashContainer's first child, then that child's
     * first child.
     */
    void clickAd(GameActivity g) {
        ((ViewGroup) g.splashContainer.getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void splashShowsInItsContainerClickHidesByEcpmAndDismissRemovesIt() throws Exception {
        // startTime 0 puts the app past the first-minute gate that splashGatesAndNoFill hits, so
        // this splash really shows.
        AppPrefs.startTime = 0;
        GameActivity g = agree();
        assertEquals(1, splashLoaded());
        assertEquals(View.VISIBLE, g.splashView.getVisibility());
        assertEquals(1, g.splashContainer.getChildCount());
        assertTrue(splashTrack().get(0).startsWith("ad_expose {"));
        clickAd(g); // eCPM 1250 cents is at most aSplashClickCloseEcpm 4000
        app.command("wait 2100");
        // Hidden within 2.1 s of the click, because the eCPM did not exceed the threshold.
        assertEquals(View.GONE, g.splashView.getVisibility());
        assertTrue(splashTrack().get(1).startsWith("ad_click"));
        app.command("wait 3000"); // the stand-in dismisses after 5 s
        // Dismissal also clears the splashView field.
        assertNull(g.splashView);

        // One below the 1250-cent eCPM, so a click on the second splash must leave it visible.
        AppPrefs.getConfig().aSplashClickCloseEcpm = 1249;
        g.loadSplash();
        app.command("wait 600");
        assertEquals(2, splashLoaded());
        clickAd(g);
        app.command("wait 2100");
        assertEquals(View.VISIBLE, g.splashView.getVisibility());
    }

    @Test
    public void splashGatesAndNoFill() throws Exception {
        GameActivity g = agree(); // within the first minute
        assertEquals(1, splashLoaded());
        AppPrefs.startTime = 0;
        AppPrefs.getConfig().aIsAudit = 1;
        // Audit mode, then risk level 4, each make loadSplash send splashLoaded without creating
        // splashAd, so the count rises from 1 to 3 while splashAd stays null.
        g.loadSplash();
        AppPrefs.getConfig().aIsAudit = 0;
        AppPrefs.getUser().setRisk_level(4);
        g.loadSplash();
        assertEquals(3, splashLoaded());
        assertNull(g.splashAd);

        // Risk 3 passes the gate; with topon.nofill set the load fails with code 4001, and the
        // forced onAdLoadTimeout adds a timeout report and a fifth splashLoaded.
        AppPrefs.getUser().setRisk_level(3);
        System.setProperty("topon.nofill", "true");
        g.loadSplash();
        app.settle();
        g.onAdLoadTimeout();
        app.settle();
        assertEquals(5, splashLoaded());
        assertNull(g.splashView);
        assertEquals("[ad_get_error code=4001, desc=no fill, ad_get_error timeout]", splashTrack().toString());
    }

    @Test
    public void cacheAtRiskThreeSkipsRewardedAndNativesTheConfigsTurnOff() throws Exception {
        // The profile reports risk_level 3 and aNativeShowSmall is off before the app starts, so
        // the startup cache follows both.
        app.server.policy().getAsJsonObject("/api/v1/user/profile").addProperty("risk_level", 3);
        app.server.policy().getAsJsonObject("/api/v1/user/status").addProperty("aNativeShowSmall", 0);
        agree();
        // At risk 3 both interstitial units are next on tt and the rewarded unit is not, and only
        // the big native page is cached.
        assertTrue(ToponManager.isFullscreenIntNextTt(ToponManager.unitIntFullscreen));
        assertTrue(ToponManager.isFullscreenIntNextTt(ToponManager.unitInt));
        assertFalse(ToponManager.isRewardVideoNextTt(ToponManager.unitRewardVideo));
        assertNotNull(FullscreenPageHelper.take(ToponManager.unitNativeBig));
        assertNull(FullscreenPageHelper.take(ToponManager.unitNativeSmall));
    }
}
