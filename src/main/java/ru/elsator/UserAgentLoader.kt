/*
 * Looks up the system WebView user agent and caches it in the shared request context.
 */
package ru.elsator

import android.util.Log
import android.webkit.WebSettings

internal class UserAgentLoader(private val config: AdRequestContext) {

    fun load(): String {
        val userAgent = try {
            WebSettings.getDefaultUserAgent(config.context)
        } catch (error: Throwable) {
            Logger.log(Log.ERROR, message = "WebView is not available. Most banners may not function properly. Please review the logs to identify the issue.")
            ""
        }
        config.userAgent = userAgent
        return userAgent
    }
}
