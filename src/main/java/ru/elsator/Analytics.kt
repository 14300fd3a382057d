/*
 * Holds process-wide client, device and session identifiers and merges them into an event's
 * parameter map, which is then written to the debug log. The identifiers are plain mutable fields
 * with no locking, and any still null appear as the text null.
 */
package ru.elsator

import android.content.Context
import android.util.Log
import kotlinx.coroutines.launch

internal object Analytics {
    var tracker: EventCache? = null
    var grClientId: String? = null
    var mClientId: String? = null
    var deviceId: String? = null
    var sessionId: String? = null

    fun sendEvent(event: AnalyticsEvent) {
        val parameters = event.parameters
        val time = System.currentTimeMillis()

        // The session id is made once, on the first event, e.g. client id abc at time 1000 gives
        // abc_1000. A null client id leaves only the underscore and the time.
        if (sessionId == null) sessionId = "${mClientId.orEmpty()}_${System.currentTimeMillis()}"

        // If the Context lookup fails for any reason, the product name falls back to unknown.
        val context: Context? = try {
            SdkInitializer.sdkCore?.getProperty(Context::class)
        } catch (e: Throwable) {
            null
        }
        val productName = context?.packageName ?: "unknown"

        // On a key clash the right-hand map wins, so an event cannot override these common fields.
        val params = parameters + mapOf(
            "ProjectName" to "ad_sdk",
            "TouchPoint" to "sdk",
            "ProductName" to productName,
            "GRClientID" to grClientId.toString(),
            "mclientID" to mClientId.toString(),
            "DeviceID" to deviceId.toString(),
            "SessionID" to sessionId.toString(),
            "HitID" to "${mClientId}_${time}",
            "TimeStamp" to time.toString(),
            "CD4" to "5.0.0",
            "ext_sdk_version" to "5.0.0"
        )
        Logger.log(Log.DEBUG, "AdSdk", "Reporting event: ${event.name}, params=$params")
    }

    /**
     * Logs the error and sends it as an error report on the tracker's scope, if there is a
     * tracker; returns before the report is sent.
     */
    fun sendErrorEvent(throwable: Throwable, eventName: String, params: Map<String, Any?>?) {
        Logger.log(Log.DEBUG, "ElsatorAds", "Reporting error event: $eventName, $params, ${throwable.stackTraceToString()}")
        tracker?.let { tracker -> tracker.scope.launch { tracker.sendErrorEvent(throwable, eventName, params) } }
    }
}
