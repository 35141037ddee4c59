/*
 * Marks a parameter to receive a wrapped callback from the uri.
 */
package com.brilator.webview.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsCallBack(val value: String = "")
