/*
 * Pairs a reflected Java Method with a BridgeHolder value.
 */
package com.brilator.webview.actioncache

import com.brilator.webview.bridge.BridgeHolder
import java.lang.reflect.Method

data class MethodModel(
    val method: Method,
    val action: BridgeHolder,
)
