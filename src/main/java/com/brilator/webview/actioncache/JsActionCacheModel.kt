/*
 * Holds a hash map from string keys to MethodModel entries.
 */
package com.brilator.webview.actioncache

data class JsActionCacheModel(
    val map: HashMap<String, MethodModel>,
)
