/*
 * Robolectric tests for WebActivity that open a URL through WebActivity.start, let the Console
 * settle, then reach the page's WebView through its Robolectric shadow. The open helper fills the
 * page and web fields that every test reads afterwards, so it must run first in each test. Calls
 * reach the app in two ways, through the JsMessageBridge registered as "__TangMessageCenter" and
 * through the WebViewClient's URL override, and each answer is read back as the last script the
 * shadow saw evaluated.
 */
package com.brilator.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.brilator.console.Console;
import com.brilator.webview.jsinterface.JsMessageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    static final String PAGE = "https://api.example/page";
    /**
     * The fragment cb_1 names the callback that wraps the answer, as
     * unknownMethodAnswersMinus10000 checks.
     */
    static final String CALL = "tangJSBridge://app/getInfo?x=1#cb_1";
    final Console app = new Console();
    WebActivity page;
    ShadowWebView web;

    JsMessageBridge open(String url) throws Exception {
        WebActivity.start(RuntimeEnvironment.getApplication(), url);
        app.settle();
        page = (WebActivity) app.top();
        web = shadowOf(page.webView);
        return (JsMessageBridge) web.getJavascriptInterface("__TangMessageCenter");
    }

    @Test
    public void showsPageWithBridge() throws Exception {
        assertNotNull(open(PAGE));
        assertEquals(PAGE, web.getLastLoadedUrl());
        // The WebView must be the content frame's first child, so it is set directly as the
        // content view.
        assertSame(page.webView, ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void unknownMethodAnswersMinus10000() throws Exception {
        open(PAGE).postMessage(CALL);
        app.settle();
        assertEquals("cb_1({\"callbackId\":\"cb_1\",\"code\":-10000})", web.getLastEvaluatedJavascript());
        // A lowercase scheme with no query is still overridden and answered through cb_2, so the
        // scheme match ignores case.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "tangjsbridge://app/getInfo#cb_2"));
        app.settle();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("cb_2({"));
    }

    @Test
    public void untrustedOrOtherInputSendsNothing() throws Exception {
        JsMessageBridge bridge = open("https://evil.example/");
        bridge.postMessage(CALL);
        app.settle();
        page.webView.loadUrl(PAGE);
        // Once PAGE is loaded, a plain https URL and empty, blank and null messages are all
        // dropped.
        for (String s : new String[]{"https://api.example/getInfo#cb_1", "", " ", null}) bridge.postMessage(s);
        app.settle();
        // Null means nothing was ever evaluated, so the call made from the other host was dropped
        // too.
        assertNull(web.getLastEvaluatedJavascript());
    }
}
