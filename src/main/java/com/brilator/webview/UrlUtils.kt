/*
 * Checks whether a URL's host matches, ignoring case, the host of any configured endpoint or of
 * the api.base system property. The list is rebuilt on every check from the current config. Null,
 * blank or hostless input never matches.
 */
package com.brilator.webview

import android.net.Uri
import com.brilator.game.GameApplication

/**
 * 可信地址：host 与应用自己服务端地址（各环境及 api.base）的 host 相同。
 */
object UrlUtils {

    @JvmStatic
    fun isTrustedUrl(url: String?): Boolean = !url.isNullOrBlank() && isTrustedUri(Uri.parse(url))

    @JvmStatic
    fun isTrustedUri(uri: Uri?): Boolean {
        val host = uri?.host
        if (host.isNullOrBlank()) return false
        return trustedHosts().any { it.equals(host, ignoreCase = true) }
    }

    private fun trustedHosts(): List<String> {
        val provider = GameApplication.instance?.getConfigProvider()
        return listOfNotNull(
            provider?.getDefaultEndpoint(),
            provider?.getEndpointEnv1(),
            provider?.getEndpointEnv2(),
            System.getProperty("api.base"),
        ).mapNotNull { Uri.parse(it).host }
    }
}
