/*
 * A JsHandler that passes each incoming JSON string, null included, straight to its bridge's
 * dispatch without parsing it.
 */
package com.brilator.webview.messaging

import com.brilator.webview.bridge.JsBridge
import com.brilator.webview.bridge.JsHandler

/**
 * 不做任何处理，只是把消息转发给 bridge 进行分发。
 */
class MessageForwarder(
    bridge: JsBridge,
) : JsHandler(bridge) {
    override fun handle(json: String?) {
        getBridge().dispatch(json)
    }
}
