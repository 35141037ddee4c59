/*
 * Marks a module method callable from the page under this name.
 */
package com.brilator.webview.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsMethod(val value: String)
