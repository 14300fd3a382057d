/*
 * Holds analytics events in a bounded in-memory list and sends them in batches of up to ten.
 * addToCache appends serialized events under a mutex and evicts the oldest once thirty are held.
 * triggerSend starts one background job on the IO scope, but only when the network is up.
 * sendBatches wraps each resolved event in a header envelope and sends groups through the retrying
 * sender. It reports each delivered item through a callback and stops at the first failed batch or
 * lost connection.
 */
package ru.elsator

import android.app.Application
import android.content.Context

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class EventCache(context: Context) {
    internal val appContext = context.applicationContext
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope, so later sends can
     * still be launched.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val storage = EventFileCache(context)
    private val sender = RetryingAdSender(context)

    internal val pendingEvents = mutableListOf<String>()
    private var sendJob: Job? = null
    internal val mutex = Mutex()
    /**
     * This is the upper bound on pendingEvents, so adding a thirty-first event first evicts the
     * oldest one.
     */
    private val maxCacheSize = 30
    internal val requiredFields = listOf("ad_type", "placement_id", "mediation_name")

    init {
        scope.launch {
            InitTask(this@EventCache, context).run()
        }
    }

    /**
     * Builds the error report and stores it; see ErrorEventJob.
     */
    suspend fun sendErrorEvent(throwable: Throwable, eventName: String, params: Map<String, Any?>?) {
        ErrorEventJob(this, throwable, eventName, params).run()
    }


    /**
     * This runs under mutex so that eviction and append see a consistent size; with 30 held,
     * one entry is removed before the new one is added, leaving 30.
     */
    internal suspend fun addToCache(eventId: String, jsonString: String): Unit = mutex.withLock {
        if (pendingEvents.size >= maxCacheSize) {
            Logger.logDebug("Local cache limit exceeded: ${pendingEvents.size}", "AnalyticsAds")

            // Drop the oldest events until there is room for a new one
            while (pendingEvents.size >= maxCacheSize) {
                pendingEvents.removeAt(0)
            }
        }
        Logger.logDebug("Event saved to local cache: id=$eventId", "AnalyticsAds")
        pendingEvents.add(jsonString)
    }

    internal fun triggerSend(trigger: SendTrigger) {
        val msg = "Event sending was triggered by ${trigger.name.lowercase()}"
        Logger.logDebug(msg, "AnalyticsAds")

        // A new job is launched only when none exists or the previous one has completed.
        if (AdUtils.isNetworkAvailable(appContext) && (sendJob == null || sendJob?.isCompleted == true)) {
            sendJob = scope.launch {
                EventSendingCoroutine(this@EventCache).sendEvents()
            }
        } else {
            Logger.logDebug("Event sending cannot be started", "AnalyticsAds")
        }
    }

    internal suspend fun sendBatches(
        items: List<Any?>,
        resolveEvent: suspend (Any?) -> String?,
        onSent: suspend (Any?) -> Unit,
    ): Int {
        var count = 0
        val currentBatch = mutableListOf<ByteArray>()
        val batchEvents = mutableListOf<Any?>()
        for ((i, item) in items.withIndex()) {
            // Connectivity is checked only when nothing is buffered, so a partly built batch is
            // not dropped here.
            if (currentBatch.isEmpty() && !AdUtils.isNetworkAvailable(appContext)) {
                Logger.logDebug("Event sending interrupted: no internet", "AnalyticsAds")
                break
            }

            // An item that resolves to null is skipped and is neither counted nor passed to
            // onSent; the batch check below still runs for it.
            val payload = resolveEvent(item)
            if (payload != null) {
                // Reuse the event id from the payload, or generate a new one
                val eventId = runCatching {
                    val key = "\"event_id\":\""
                    val start = payload.indexOf(key)
                    if (start != -1) {
                        val keyStart = start + key.length
                        val keyEnd = payload.indexOf('"', keyStart)
                        if (keyEnd != -1) payload.substring(keyStart, keyEnd) else null
                    } else {
                        null
                    }
                }.onFailure {
                    Logger.logDebugError(it, "ElsatorAds")
                }.getOrNull() ?: UUID.randomUUID().toString().replace("-", "")

                // The time zone is set to UTC so the literal Z suffix matches the formatted time.
                val isoDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).run {
                    timeZone = TimeZone.getTimeZone("UTC")
                    format(Date())
                }

                // Envelope header line, item header line, then the event itself
                val formatted = buildString {
                    append("""{"event_id":"$eventId","sent_at":"$isoDate"}""")
                    append("\n")
                    append("""{"type":"event"}""")
                    append("\n")
                    append(payload)
                }

                batchEvents.add(item)
                currentBatch.add(formatted.toByteArray(Charsets.UTF_8))
            }

            // A batch is sent after every ten events or at the last index, so 23 items go out as
            // 10, 10 and 3.
            if (currentBatch.isNotEmpty() && (currentBatch.size == 10 || i == items.lastIndex)) {
                val isSuccess = sender.sendWithRetry(currentBatch)
                if (isSuccess) {
                    count += batchEvents.size

                    for (event in batchEvents) {
                        onSent(event)
                    }

                    currentBatch.clear()
                    batchEvents.clear()
                } else {
                    Logger.logDebug("Event sending interrupted: network error", "AnalyticsAds")
                    // A failed batch ends the whole run, and its events are not passed to onSent.
                    break
                }
            }
        }
        return count
    }

    internal fun registerLifecycleCallbacks(context: Context) {
        val application = context.applicationContext as Application
        // The callbacks are registered on the Application so they cover every activity, and they
        // receive this cache.
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks(this))
    }
}
