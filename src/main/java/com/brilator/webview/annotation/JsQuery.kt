/*
 * Marks a parameter to receive the named uri query value.
 */
package com.brilator.webview.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsQuery(val query: String)
