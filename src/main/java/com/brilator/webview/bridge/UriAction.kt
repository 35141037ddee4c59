/*
 * Base for actions built from a bridge and a uri.
 */
package com.brilator.webview.bridge

import android.net.Uri

abstract class UriAction(private val bridge: JsBridge, private val uri: Uri) {

    protected fun getBridge() = bridge

    protected fun getUri() = uri

}
