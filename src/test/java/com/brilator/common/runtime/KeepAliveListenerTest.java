/*
 * Checks when the keep-alive listener posts its notification and reports lb_keep events. The tests
 * drive it with the aKept and aKeepNotification flags of one Configs object, installed before
 * start and changed in place. Each report reads as s when its data mentions start and n otherwise,
 * and the letters are sorted so only the counts matter.
 */
package com.brilator.common.runtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.brilator.common.helper.LuckyNotification;
import com.brilator.console.Console;
import com.brilator.core.R;
import com.brilator.game.model.Configs;
import com.google.gson.JsonObject;
import com.umeng.analytics.impl.KeepAliveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveListenerTest {
    final Console app = new Console();
    final Configs configs = new Configs();

    @Before
    public void start() throws Exception {
        AppPrefs.setConfig(configs);
        app.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    String reported() {
        StringBuilder s = new StringBuilder();
        for (JsonObject o : app.server.received("/api/v1/track/report")) {
            if (o.get("event").getAsString().equals("lb_keep")) s.append(o.get("data").getAsString().contains("start") ? "s" : "n");
        }
        // Sorting makes the string independent of report order; for example, one of each gives ns.
        char[] a = s.toString().toCharArray();
        Arrays.sort(a);
        return new String(a);
    }

    @Test
    public void agreementStartsServiceInForeground() throws Exception {
        // Entering the game starts the service, which shows a notification titled with the app
        // name and sends one start and one other report.
        app.command("tap btn_enter");
        Context ctx = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(LuckyNotification.getNotificationId());
        assertEquals(ctx.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ns", reported());
    }

    @Test
    public void flagsDecideNotifyReport() throws Exception {
        // Builds the service through Robolectric and calls the listener's onStartCommand directly
        // with start ids 1, 2 and 3.
        Service s = Robolectric.setupService(KeepAliveService.class);
        KeepAliveListener l = new KeepAliveListener(s);
        // With aKept 0, the start is still reported, but nothing else follows within 2.1 s.
        configs.aKept = 0;
        l.onStartCommand(s, null, 0, 1);
        app.command("wait 2100");
        assertEquals("s", reported());
        // With aKept 1 and aKeepNotification 0, again only the start is reported.
        configs.aKept = 1;
        configs.aKeepNotification = 0;
        l.onStartCommand(s, null, 0, 2);
        app.command("wait 2100");
        assertEquals("ss", reported());
        // The flag is read when the delayed report is due, not at start. Setting it after the call
        // still yields an n, which arrives between 1.9 s and 2.1 s.
        l.onStartCommand(s, null, 0, 3);
        configs.aKeepNotification = 1;
        app.command("wait 1900");
        assertEquals("sss", reported());
        app.command("wait 200");
        assertEquals("nsss", reported());
    }
}
