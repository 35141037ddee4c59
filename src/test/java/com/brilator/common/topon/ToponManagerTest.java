/*
 * Exercises the ad manager inside a running app: SDK setup from channel data, interstitials,
 * reward videos, risk gates, native views and the lookup tables. Ad state lives in static maps and
 * flags, so reset() clears it before each test. game() adds policy entries to the server before
 * agreeing, so the requests after the tap already see them, then waits for the user check and
 * settles. Ad reports are read back from /api/v1/track/ad, filtered by action and placement id.
 */
package com.brilator.common.topon;

import static com.brilator.common.topon.ToponManager.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.brilator.common.runtime.AppPrefs;
import com.brilator.console.Console;
import com.brilator.core.R;
import com.brilator.game.GameApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ToponManagerTest {
    final Console app = new Console();
    final List<String> seen = new ArrayList<>();

    @Before
    public void before() {
        reset();
    }

    /** Clears the ad state that lives in statics across tests of one JVM. */
    public static void reset() {
        // Load states, loaded ads, pending tasks and the native preload maps are all statics.
        for (Map<?, ?> m : Arrays.asList(rewardVideoLoadStates, interstitialLoadStates, rewardVideoAds,
                pendingRewardVideoTasks, interstitialAds, FullscreenPageHelper.preloaded, FullscreenPageHelper.loading)) m.clear();
        autoShowOnLoad = false;
        channelConfig = null;
        AppPrefs.riskInfo = null;
        System.clearProperty("topon.nofill");
    }

    @After
    public void stop() {
        // tables() never starts the app, so no server exists to stop there.
        if (app.server != null) app.stop();
    }

    /** Starts the app with the given server policy entries, agrees to the privacy policy and waits for the game screen. */
    Activity game(String policy) throws Exception {
        app.start();
        // Policy keys are merged one by one into the server's policy, each replacing any entry
        // with the same path.
        JsonObject o = JsonParser.parseString(policy).getAsJsonObject();
        for (String k : o.keySet()) app.server.policy().add(k, o.get(k));
        app.command("tap btn_enter");
        // Waits up to 20 × 300 ms, about 6 s, for the user check request.
        for (int i = 0; i < 20 && app.server.received("/api/v3/user/chk").isEmpty(); i++) app.command("wait 300");
        app.settle();
        return app.top();
    }

    List<JsonObject> track(String action, String unit) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject j : app.server.received("/api/v1/track/ad"))
            if (j.get("ad_action").getAsString().equals(action) && j.get("ad_placement_id").getAsString().equals(unit)) r.add(j);
        return r;
    }

    @Test
    public void initPushesChannelsAndUserSourceToTheSdk() throws Exception {
        // The profile's reg_sc2 becomes the sub channel and the check's wf becomes the source. The
        // custom map is copied into a TreeMap so its string order is stable.
        game("{'/api/v1/user/profile':{'reg_sc2':'b'},'/api/v3/user/chk':{'wf':'src1'}}");
        assertEquals(toponAppId, ATSDK.getAppId());
        assertEquals("official", ATSDK.getChannel());
        assertEquals("b", ATSDK.getSubChannel());
        assertEquals("{sc=official, sc2=b, source=src1}", new TreeMap<>(ATSDK.getCustomMap()).toString());
        // Updating the user source pushes the channels again, so the new sub channel and source
        // reach the SDK.
        AppPrefs.subChannel = "sub";
        GameApplication.instance.updateUserSource("s2");
        assertEquals("sub", ATSDK.getChannel());
        assertEquals("{sc=sub, sc2=b, source=s2}", new TreeMap<>(ATSDK.getCustomMap()).toString());
    }

    @Test
    public void interstitialShowsWhenReadyElseLoadsAndReportsByUnitType() throws Exception {
        Activity a = game("{}");
        // Marks X1 as a full-screen unit in the loaded channel config.
        channelConfig.getFullscreenUnits().add("X1");
        InterstitialAdListener l = new InterstitialAdListener() {
            public void onInterstitialAdShow(ATAdInfo i) { seen.add("show " + i.getTopOnPlacementId()); }
            public void onInterstitialAdClose(ATAdInfo i) { seen.add("close"); }
        };
        System.setProperty("topon.nofill", "true"); // reloads fail, so the one the config schedules after the show runs too
        // The plain unit shows from its preload and calls the listener on show and close.
        assertTrue(showInterstitial(a, unitInt, l));
        AppPrefs.getConfig().aFullLoadOnPlayStart = 0;
        assertTrue(showInterstitial(a, unitIntFullscreen, null));
        app.command("wait 5500");
        System.clearProperty("topon.nofill");
        assertEquals(Arrays.asList("show " + unitInt, "close"), seen);
        JsonObject expose = track("ad_expose", unitInt).get(0);
        assertEquals("int", expose.get("ad_type").getAsString());
        assertEquals("1", expose.get("ad_platform").getAsString());
        assertTrue(expose.get("ad_info").getAsString().contains("\"v\":1250"));
        assertEquals(1, track("ad_close", unitInt).size());
        assertEquals(3, track("ad_request", unitInt).size()); // preload, reload at close, reload by aIntLoadOnPlayStart
        // The full-screen unit is requested twice while every reload fails.
        assertEquals(2, track("ad_request", unitIntFullscreen).size());
        // Its failed load is reported with type full, where the plain unit uses int.
        assertEquals("full", track("ad_get_error", unitIntFullscreen).get(0).get("ad_type").getAsString());
        // An unloaded unit returns false. With true it shows once loaded, reported as full.
        assertFalse(showInterstitial(a, "x1", true, l, "s"));
        app.settle();
        assertEquals("full", track("ad_expose", "x1").get(0).get("ad_type").getAsString());
        // With false the unit only loads, so nothing is exposed until a later call finds it ready.
        assertFalse(showInterstitial(a, "x2", false, l, "s"));
        app.settle();
        assertTrue(track("ad_expose", "x2").isEmpty());
        assertTrue(showInterstitial(a, "x2", l));
    }

    @Test
    public void rewardVideoPlaysWhenLoadedAndTakesRiskFromTheDoneAnswer() throws Exception {
        Activity a = game("{}");
        RewardVideoCallback cb = new RewardVideoCallback() {
            public void onReward(ATAdInfo i) { seen.add("reward"); }
            public void onAdDone(ATAdInfo i, String scene, boolean ok) { seen.add("done " + scene + " " + ok); }
        };
        // Neither call finds r2 loaded, so both return false; after settling, cb gets the reward
        // and a done for scene s2.
        assertFalse(showRewardVideo(a, "r2", new RewardVideoCallback(), "s1"));
        assertFalse(showRewardVideo(a, "r2", cb, "s2"));
        // The loaded ad carries the user id in its local extra, both alone and inside the custom
        // data.
        Map<String, Object> extra = rewardVideoAds.get("r2").getLocalExtra();
        assertEquals("10001", extra.get("user_id"));
        assertTrue(extra.get("user_custom_data").toString().contains("10001"));
        app.settle();
        assertEquals(Arrays.asList("reward", "done s2 true"), seen);
        assertEquals(1, app.server.received("/api/v1/ad/done").size());

        // The next done answer carries captcha risk, level 3 and a title and content.
        app.server.policy().add("/api/v1/ad/done", JsonParser.parseString("{r_a:'captcha',r_l:3,r_a_d:{title:'t',content:'c'}}"));
        assertTrue(showRewardVideo(a, unitRewardVideo, cb, "s3"));
        app.settle();
        // The second done body holds scene s3, type rv and platform 1, and the answer's risk
        // fields are stored in AppPrefs and in the user's risk level.
        JsonObject done = app.server.received("/api/v1/ad/done").get(1);
        assertEquals("s3 rv 1", done.get("ad_scene").getAsString() + " " + done.get("ad_type").getAsString() + " " + done.get("ad_platform").getAsString());
        assertEquals("captcha 3 t c", AppPrefs.riskInfo.ra + " " + AppPrefs.riskInfo.rl + " " + AppPrefs.riskInfo.raTitle + " " + AppPrefs.riskInfo.raContent);
        assertEquals(3, AppPrefs.getUser().getRisk_level());
    }

    @Test
    public void riskGates() throws Exception {
        Activity a = game("{}");
        // At risk level 3, reward videos are refused and loading returns null, while interstitials
        // still show.
        AppPrefs.getUser().setRisk_level(3);
        assertFalse(showRewardVideo(a, unitRewardVideo, null, "s"));
        assertNull(loadRewardVideo("r3", new ATRewardVideoAd(a, "r3")));
        assertTrue(showInterstitial(a, unitInt, null));
        app.settle();
        // At level 4, interstitials are refused too and nothing is exposed.
        AppPrefs.getUser().setRisk_level(4);
        assertFalse(showInterstitial(a, unitIntFullscreen, null));
        assertTrue(track("ad_expose", unitIntFullscreen).isEmpty());
    }

    @Test
    public void nativeAdsShowFromPreloadAndHideNativeRemovesAll() throws Exception {
        Activity a = game("{}");
        // The ad root layout is the last child of the content view.
        ViewGroup content = a.findViewById(android.R.id.content);
        FrameLayout root = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        app.command("js {\"func\":\"adShowNative\",\"smallMode\":1}");
        NativeAdView small = (NativeAdView) root.getChildAt(0);
        assertEquals(2, small.getChildCount()); // the ad and its mask, shown from the preload at once
        assertNotNull(FullscreenPageHelper.preloaded.get(unitNativeSmall)); // the next one preloaded
        app.command("js {\"func\":\"adShowNative\"}");
        // The big native gets its own view beside the small one.
        assertEquals(2, root.getChildCount());
        // Hiding removes every view, collapses the root to GONE and empties the small view.
        app.command("js {\"func\":\"adHideNative\"}");
        assertEquals(0, root.getChildCount());
        assertEquals(View.GONE, root.getVisibility());
        assertEquals(0, small.getChildCount());

        // A standalone view set to auto-show gets one child once loaded, and destroy empties it.
        NativeAdView v = new NativeAdView(a);
        v.setAutoShow(true);
        v.loadAd("n1", false);
        app.settle();
        assertEquals(1, v.getChildCount());
        v.destroy();
        assertEquals(0, v.getChildCount());
    }

    @Test
    public void tables() {
        StringBuilder ids = new StringBuilder(), codes = new StringBuilder();
        // Each firm id maps to a platform id and a platform code; for example, 8 gives 3 and 2,
        // and 46 gives 1 and -1.
        for (int firm : new int[]{8, 15, 46, 28, 51, 6, 100243, 7}) {
            ids.append(getAdPlatformId(new ATAdInfo(firm, "p", 1))).append(' ');
            codes.append(getPlatformCode(firm)).append(' ');
        }
        assertEquals("3 1 1 7 9 4 1001 1002 ", ids.toString());
        assertEquals("2 1 -1 3 4 5 -1 -1 ", codes.toString());
        // Null info gives an empty platform id.
        assertEquals("", getAdPlatformId(null));

        // v is the third constructor value times 100 without its fraction: 1.239 gives 123 and 0.5
        // gives 50.
        ATAdInfo i46 = new ATAdInfo(46, "p", 1.239), i15 = new ATAdInfo(15, "p", 0.5);
        i46.getExtInfoMap().put("network_unit_id", "u9");
        i15.getExtInfoMap().put("network_unit_id", "u9");
        // An empty request_id leaves the key out of the map and makes getRequestId return an empty
        // string.
        i15.getExtInfoMap().put("request_id", "");
        Map<String, Object> m = buildAdReportMap(i46);
        assertEquals("1 u9 123 " + getRequestId(i46), m.get("adNetworkPlatformId") + " " + m.get("adNetworkRitId") + " " + m.get("v") + " " + m.get("request_id"));
        // Firm 15 reports net_ plus the placement id, p here, even though network_unit_id is set.
        assertEquals("{adNetworkPlatformId=1, adNetworkRitId=net_p, v=50}", new TreeMap<>(buildAdReportMap(i15)).toString());
        assertTrue(buildAdReportMap(null).isEmpty());
        assertEquals("", getRequestId(i15) + getRequestId(null));

        // A stored pref wins over the resource, and the resource wins over the literal.
        assertEquals("欢乐游戏", getStringOrDefault("k", R.string.app_name, "lit"));
        // For R.string.UNIT_SPLASH, the literal is returned.
        assertEquals("lit", getStringOrDefault("k", R.string.UNIT_SPLASH, "lit"));
        AppPrefs.prefs.putString("k", "stored");
        assertEquals("stored", getStringOrDefault("k", R.string.app_name, "lit"));

        // Full-screen matching ignores case.
        assertTrue(isFullscreenUnit(unitIntFullscreen.toUpperCase()) && isFullscreenUnit(unitOtherIntFullscreen));
        assertFalse(isFullscreenUnit("x") || isFullscreenUnit(unitInt));
        // A channel config listing X makes x a full-screen unit as well.
        channelConfig = new ChannelConfig(Arrays.asList("X"));
        assertTrue(isFullscreenUnit("x"));
    }
}
