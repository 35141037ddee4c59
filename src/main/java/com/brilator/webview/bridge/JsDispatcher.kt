/*
 * Handles a url for a bridge, returning true once consumed.
 */
package com.brilator.webview.bridge

interface JsDispatcher {
    fun handle(bridge: JsBridge, url: String?): Boolean
}
