/*
 * Resolves a uri against the bridge's action cache and invokes the matching method by reflection.
 * The host picks the JsAction and the last path segment picks the JsMethod. Arguments come from
 * the query string and the fragment. route returns false when nothing matches and true once a
 * method has run.
 */
package com.brilator.webview.router

import android.net.Uri
import com.brilator.webview.BridgeResult
import com.brilator.webview.actioncache.JsActionCacheModel
import com.brilator.webview.annotation.JsCallBack
import com.brilator.webview.annotation.JsQuery
import com.brilator.webview.bridge.BridgeHolder
import com.brilator.webview.bridge.JsBridge
import com.brilator.webview.bridge.UriAction
import java.lang.reflect.Method

class UriRouteAction(bridge: JsBridge, uri: Uri) : UriAction(bridge, uri) {

    private val host = uri.host
    private val path = uri.lastPathSegment
    /**
     * The fragment is the callback source for a JsCallBack parameter that has no key.
     */
    private val fragment = uri.fragment

    fun route(): Boolean {
        if (host.isNullOrBlank() || path.isNullOrBlank()) {
            return false
        }
        val actionCache = getBridge().getActionCaches()[host] ?: return false
        return invokeAction(actionCache, path)
    }

    private fun invokeAction(actionCache: JsActionCacheModel, path: String): Boolean {
        val methodModel = actionCache.map[path] ?: return false
        return invokeMethod(methodModel.action, methodModel.method)
    }

    private fun invokeMethod(holder: BridgeHolder, method: Method): Boolean {
        val parameterCount = method.parameterTypes.size
        if (parameterCount > 0) {
            val parameterAnnotations = method.parameterAnnotations
            val params: MutableList<Any?> = ArrayList()
            // Arguments are built in the order of the parameter annotations. For example, take a
            // uri with host "ui", path "/show", query "msg=hi" and fragment "cb". A method
            // declared as (@JsQuery("msg") a, @JsCallBack b) then receives "hi" and
            // BridgeResult.wrap("cb").
            for (annotations in parameterAnnotations) {
                for (annotation in annotations) {
                    if (annotation is JsQuery) {
                        // A query key that is missing from the uri yields null.
                        params.add(getUri().getQueryParameter(annotation.query))
                    } else if (annotation is JsCallBack) {
                        if (annotation.value.isNotBlank()) {
                            params.add(BridgeResult.wrap(getUri().getQueryParameter(annotation.value)))
                        } else {
                            params.add(BridgeResult.wrap(fragment))
                        }
                    }
                }
            }
            // A parameter with neither annotation adds nothing, and one with both adds two, so
            // either case fails this check.
            if (params.size != parameterCount) {
                throw IllegalStateException("method " + method.name + " parameters must be annotation by JSQuery or JSCallBack")
            }
            try {
                method.invoke(holder, *params.toTypedArray())
            } catch (e: Exception) {
                throw IllegalStateException("method " + method.name + " parameters must be String or TWebCallBackMessage")
            }
        } else {
            method.invoke(holder)
        }
        return true
    }

}
