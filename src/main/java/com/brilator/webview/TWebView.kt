/*
 * Enables JavaScript and starts the message center as this view's bridge. It sends every
 * navigation whose URL begins with tangJSBridge:, in any letter case, to that bridge instead of
 * loading it. Results go back by evaluating a page function on the main thread.
 */
package com.brilator.webview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brilator.webview.bridge.JsBridge
import com.brilator.webview.messaging.WebMessageCenter

/**
 * WebView 包装：构造时建立消息中心并注入 JS 接口，拦截 tangJSBridge 导航交给调度器，并把结果回传给页面。
 */
class TWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    interface WebViewCallback

    private val mainHandler = Handler(Looper.getMainLooper())
    private val bridge: JsBridge = WebMessageCenter(this)

    init {
        settings.javaScriptEnabled = true
        bridge.init()
        webViewClient = object : WebViewClient() {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Returning false lets the WebView load every other URL as usual. Returning true
                // after dispatch keeps the bridge URL from being loaded.
                if (url == null || !url.startsWith("tangJSBridge:", ignoreCase = true)) return false
                // WebView may lower-case the scheme; the dispatcher expects it as written.
                bridge.dispatch("tangJSBridge" + url.substring(url.indexOf(':')))
                return true
            }
        }
    }

    /**
     * 在主线程调用页面中以结果的 callbackId 命名的回调，参数是结果的 JSON。
     */
    fun sendResult(result: BridgeResult) {
        val callback = result.callbackId
        // A null or blank id leaves no page function to call, so nothing is sent.
        if (callback.isNullOrBlank()) return
        // With callbackId cb and code 2, the script is cb(...) with Gson's JSON of both fields as
        // its argument.
        val script = "$callback(${result.toJson()})"
        // Posting to the main looper keeps evaluateJavascript on the UI thread, so callers on any
        // thread can use this method.
        mainHandler.post { evaluateJavascript(script, null) }
    }
}
