/*
 * Holds a JavaScript template that fires a __CLNativeDidPostNotification CustomEvent on window,
 * where the %s slot becomes the event's detail.
 */
package com.brilator.webview.messaging

import com.brilator.webview.bridge.BridgeOwner
import com.brilator.webview.bridge.JsBridge

/**
 * 向页面派发 __CLNativeDidPostNotification 事件的脚本模板
 */
class NotificationEventScript(
    bridge: JsBridge,
) : BridgeOwner(bridge) {
    private val script =
        """(function() {const event = new CustomEvent('__CLNativeDidPostNotification', {detail: %s});window.dispatchEvent(event);})();"""
}
