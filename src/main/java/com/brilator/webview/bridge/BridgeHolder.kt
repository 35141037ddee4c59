/*
 * Base for bridge modules, holding the bridge given at registration.
 */
package com.brilator.webview.bridge

open class BridgeHolder {

    private var bridge: JsBridge? = null

    fun setBridge(bridge: JsBridge) {
        this.bridge = bridge
    }

}
