package com.brilator.webview.module

import com.brilator.webview.annotation.JsAction
import com.brilator.webview.bridge.BridgeHolder

/**
 * @description: 临时API
 */
@JsAction("temp")
class TempModule: BridgeHolder() {
}
