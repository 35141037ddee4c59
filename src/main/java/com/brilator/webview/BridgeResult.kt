/*
 * Holds a page callback name and an integer result code, which starts at 0, and serializes both
 * fields to JSON with Gson. Both factory methods simply call the constructor.
 */
package com.brilator.webview

import com.google.gson.Gson

/**
 * 回传给页面的结果：callbackId 来自 URI 的 fragment 或某个 query 值，code 是结果码。
 */
class BridgeResult(val callbackId: String?) {

    var code = 0
        private set

    fun setResult(code: Int) {
        this.code = code
    }

    fun toJson(): String = Gson().toJson(this)

    companion object {
        @JvmStatic
        fun wrap(callbackId: String?) = BridgeResult(callbackId)

        @JvmStatic
        fun fromFragment(fragment: String?) = BridgeResult(fragment)
    }
}
