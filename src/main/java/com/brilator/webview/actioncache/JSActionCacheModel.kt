package com.brilator.webview.actioncache

data class JSActionCacheModel(
    val map: HashMap<String, MethodModel>,
)
