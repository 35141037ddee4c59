/*
 * Keeps a registry that maps JsAction names to their JsMethod-annotated methods, and a list of
 * dispatchers tried in turn for each incoming url. registerAction fills the registry by
 * reflection, and routing code such as UriRouteAction reads it through getActionCaches.
 */
package com.brilator.webview.bridge

import com.brilator.webview.TWebView
import com.brilator.webview.actioncache.JsActionCacheModel
import com.brilator.webview.actioncache.MethodModel
import com.brilator.webview.annotation.JsAction
import com.brilator.webview.annotation.JsMethod
import java.util.LinkedList

abstract class JsBridge(val webView: TWebView) {

    /**
     * Dispatchers are tried in dispatch in the same order addDispatcher added them.
     */
    private val dispatchers = LinkedList<JsDispatcher>()
    /**
     * Keyed by the JsAction value. Each entry maps JsMethod names to the method and the holder it
     * is invoked on.
     */
    private val actionCaches = HashMap<String, JsActionCacheModel>()

    fun getActionCaches() = actionCaches

    private var listener: TWebView.WebViewCallback? = null

    fun setListener(listener: TWebView.WebViewCallback?) {
        this.listener = listener
    }

    abstract fun init()

    open fun dispatch(url: String?) {
        var dispatcher: JsDispatcher
        val iter = dispatchers.iterator()
        while (iter.hasNext()) {
            dispatcher = iter.next()
            // The first dispatcher that returns true ends the loop. If none does, the url is
            // dropped with no result.
            if (dispatcher.handle(this, url)) {
                break
            }
        }
    }

    protected abstract fun createHandler(): JsHandler

    fun addDispatcher(dispatcher: JsDispatcher) {
        this.dispatchers.add(dispatcher)
    }

    /**
     * 注册Api
     */
    fun registerAction(action: BridgeHolder) {
        action.setBridge(this)
        val apiClass = action.javaClass
        val jsApi = apiClass.getAnnotation(JsAction::class.java)
            ?: throw IllegalStateException("registerJSAction ${apiClass.canonicalName} failed,it must annotation by JSAction!")
        if (jsApi.value.isBlank()) {
            throw IllegalStateException("registerJSAction ${apiClass.canonicalName} failed,action of JSAction must no be blank!")
        }
        // A second holder registered under the same action name merges into the existing map. A
        // method name that is already present is replaced by the newer holder's method.
        var actionCache = actionCaches[jsApi.value]
        if (actionCache == null) {
            actionCache = JsActionCacheModel(HashMap<String, MethodModel>())
        }
        actionCache = buildActionCache(action, actionCache)
        actionCaches[jsApi.value] = actionCache
    }

    private fun buildActionCache(action: BridgeHolder, actionCache: JsActionCacheModel): JsActionCacheModel {
        val apiClass = action.javaClass
        val map = actionCache.map
        // Only methods declared on the holder's own class are scanned, not inherited ones. Methods
        // with a blank JsMethod name are skipped.
        for (method in apiClass.declaredMethods) {
            val jsMethod = method.getAnnotation(JsMethod::class.java)
            if (jsMethod != null) {
                if (jsMethod.value.isNotBlank()) {
                    map[jsMethod.value] = MethodModel(method, action)
                }
            }
        }
        return actionCache
    }

}
