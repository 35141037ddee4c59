/*
 * Exposes postMessage to page JavaScript and passes each message string unchanged, null included,
 * to the JsHandler given at construction.
 */
package com.brilator.webview.jsinterface

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.brilator.webview.bridge.JsHandler

/**
 * 这是一个 js 能调用的接口
 */
class JsMessageBridge(
    private val jsToNativeHandler: JsHandler,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(json: String?) {
        // WebView calls JavascriptInterface methods off the main thread, so handling is posted to
        // the main looper.
        mainHandler.post {
            jsToNativeHandler.handle(json)
        }
    }
}
