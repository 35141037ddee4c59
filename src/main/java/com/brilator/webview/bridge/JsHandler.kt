/*
 * Base handler for JSON messages sent to a bridge.
 */
package com.brilator.webview.bridge

abstract class JsHandler(private val bridge: JsBridge) {

    protected fun getBridge() = bridge

    abstract fun handle(json: String?)

}
