/*
 * Empty bridge module registered under the "notification" action.
 */
package com.brilator.webview.module

import com.brilator.webview.annotation.JsAction
import com.brilator.webview.bridge.BridgeHolder

@JsAction("notification")
class NotificationModule: BridgeHolder() {
}
