/*
 * Marks a class as a bridge module exposed under this action name.
 */
package com.brilator.webview.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsAction(val value: String)
