/*
 * Handles URLs for the bridge, routing only tangJSBridge scheme URLs when either the URI or the
 * page's current URL passes the trust check. It returns true only when the route succeeds. A
 * failed route sends a result built from the URL fragment back to the WebView, and every other
 * case returns false.
 */
package com.brilator.webview.messaging

import android.net.Uri
import com.brilator.webview.BridgeResult
import com.brilator.webview.UrlUtils
import com.brilator.webview.bridge.JsBridge
import com.brilator.webview.bridge.JsDispatcher
import com.brilator.webview.router.UriRouteAction

/**
 * 拦截 tangJSBridge scheme 的 URL 并交给路由处理；路由失败时回传 -10000 的结果。
 */
class TangSchemeAction : JsDispatcher {
    override fun handle(bridge: JsBridge, url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        val uri = Uri.parse(url)
        when (uri.scheme) {
            "tangJSBridge" -> {
                // The request URI or the currently loaded page can each satisfy the check on its
                // own.
                val isTrusted = UrlUtils.isTrustedUri(uri) || UrlUtils.isTrustedUrl(bridge.webView.url)
                if (!isTrusted) return false

                val isSuccess = UriRouteAction(bridge, uri).route()
                if (isSuccess) return true

                BridgeResult.fromFragment(uri.fragment).apply {
                    this.setResult(-10000)
                }.let {
                    bridge.webView.sendResult(it)
                }
                return false
            }
        }
        return false
    }

    companion object
}
