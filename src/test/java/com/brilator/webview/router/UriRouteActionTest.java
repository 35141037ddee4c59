/*
 * Checks that UriRouteAction sends a bridge URI to a registered handler. The host picks the
 * @JsAction class and the last path segment picks the @JsMethod. @JsQuery arguments come from
 * query parameters, and a @JsCallBack id comes from the named query parameter, or from the
 * fragment when no name is given. route() returns false when no action or method matches, and a
 * method with an unannotated parameter throws IllegalStateException.
 */
package com.brilator.webview.router;

import static org.junit.Assert.*;

import android.net.Uri;

import com.brilator.webview.BridgeResult;
import com.brilator.webview.TWebView;
import com.brilator.webview.annotation.*;
import com.brilator.webview.bridge.BridgeHolder;
import com.brilator.webview.messaging.WebMessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UriRouteActionTest {
    @JsAction("t")
    public static class Probe extends BridgeHolder {
        List<Object> got;

        @JsMethod("echo")
        public void echo(@JsQuery(query = "q") String q, @JsQuery(query = "none") String none,
                         @JsCallBack("cb") BridgeResult byQuery, @JsCallBack BridgeResult byFragment) {
            got = Arrays.asList(q, none, byQuery.getCallbackId(), byFragment.getCallbackId());
        }

        @JsMethod("bad")
        public void bad(String plain) {
        }
    }

    @Test
    public void routesByHostAndLastSegmentWithAnnotatedValues() {
        WebMessageCenter bridge = new WebMessageCenter(new TWebView(RuntimeEnvironment.getApplication()));
        Probe probe = new Probe();
        bridge.registerAction(probe);
        assertTrue(route(bridge, "tangJSBridge://t/any/echo?q=v&cb=c9#f1"));
        // The middle segment "any" does not affect the match, and the missing "none" parameter
        // comes through as null.
        assertEquals(Arrays.asList("v", null, "c9", "f1"), probe.got);
        // Only the last segment counts, so "other" matches no method even though "echo" comes
        // before it.
        assertFalse(route(bridge, "tangJSBridge://t/echo/other#f1"));
        assertFalse(route(bridge, "tangJSBridge://x/echo#f1"));
        try {
            route(bridge, "tangJSBridge://t/bad?plain=1");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    boolean route(WebMessageCenter bridge, String uri) {
        return new UriRouteAction(bridge, Uri.parse(uri)).route();
    }
}
