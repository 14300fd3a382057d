/*
 * Sends a report by fetching the given URL through AdApi. Any failure is caught and logged at
 * debug level instead of thrown, so callers never see an error.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class EventSender(private val api: AdApi) : MetricsSink {

    internal val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Sends each url with [ERRORCODE] replaced by code; see ReplacePlaceholderCoroutine.
     */
    suspend fun sendErrorUrls(urls: List<String>, code: Int) {
        ReplacePlaceholderCoroutine(urls, code, this).invoke()
    }

    suspend fun sendReport(url: String) {
        kotlin.runCatching {
            api.fetchUrl(url)
        }.onFailure {
            Logger.logDebug("Error wasn't sent. Cause: ${it.localizedMessage}", "AdSdk")
        }
    }
}
