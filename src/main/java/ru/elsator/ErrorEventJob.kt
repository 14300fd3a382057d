/*
 * Builds one error report from a throwable and optional custom parameters, encodes it as JSON with
 * JsonWriter, and hands it to EventCache for storage and delivery. Custom parameters are split by
 * cache.requiredFields into tags and extra. Device, OS and app data come from Build and the app
 * context. Reports of type "cacheError" go only to the in-memory cache. All others are first
 * written to cache.storage, go to the cache if that write fails, and then start
 * EventDispatchCoroutine on the main dispatcher.
 */
package ru.elsator

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ErrorEventJob(
    private val cache: EventCache,
    private val error: Throwable,
    private val errorType: String,
    private val customParams: Map<String, Any?>?
) {

    suspend fun run() {
        // Removing the dashes leaves a 32-character hex id.
        val eventId = UUID.randomUUID().toString().replace("-", "")
        val params = customParams ?: emptyMap<String, Any>()

        // Keys listed in requiredFields become tags, and app_identifier is then set, overwriting
        // any custom value under that key.
        val tags = (params.filterKeys { key ->
            cache.requiredFields.contains(key)
        }).toMutableMap()
        tags["app_identifier"] = cache.appContext.packageName

        // All other keys go to extra, and message is set last, so a custom "message" entry is
        // replaced by the error text.
        val extra = (params.filterKeys { key ->
            !cache.requiredFields.contains(key)
        }).toMutableMap()
        extra["message"] = error.message ?: "Unknown error"

        val exceptionType = if (error is TypedException) error.type else error::class.java.simpleName
        // The time is formatted in UTC with a literal Z suffix and millisecond precision, using a
        // new formatter on each run.
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())

        // If the package lookup throws or versionName is null, the version is reported as
        // "unknown".
        val appVersion = cache.appContext.runCatching {
            packageManager.getPackageInfo(packageName, 0).versionName
        }.getOrNull() ?: "unknown"

        val eventData = mapOf(
            "event_id" to eventId,
            "timestamp" to timestamp,
            "platform" to "Android",
            "level" to "error",
            "release" to "adnetra.ads.sdk@5.0.0",
            "logger" to errorType,
            "tags" to tags,
            "contexts" to mapOf(
                "os" to mapOf(
                    "name" to "Android",
                    "version" to Build.VERSION.RELEASE
                ),
                "device" to mapOf(
                    "model" to Build.MODEL,
                    "brand" to Build.BRAND
                ),
                "app" to mapOf("app_version" to appVersion)
            ),
            "exception" to mapOf(
                "values" to listOf(
                    mapOf(
                        "type" to errorType,
                        "value" to exceptionType
                    )
                )
            ),
            "extra" to extra
        )

        val jsonEvent = JsonWriter(eventData).toJson()

        // A cacheError report skips storage and dispatch and stays only in the cache.
        if (errorType == "cacheError") {
            cache.addToCache(eventId, jsonEvent)
        } else {
            val isSaved = cache.storage.saveEvent(eventId, jsonEvent)
            if (!isSaved) {
                cache.addToCache(eventId, jsonEvent)
            }
            // Dispatch starts only after the event has been saved or cached.
            withContext(Dispatchers.Main) {
                EventDispatchCoroutine(cache).invoke()
            }
        }
    }
}
