/*
 * Collects in-memory pending events and cached event files, drops files older than the storage's
 * maximum age, and sends everything in batches, logging the counts.
 */
package ru.elsator

import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.sync.withLock

/**
 * Отправка накопленных событий и сохранённых файлов событий, не старше срока хранения.
 */
internal class EventSendingCoroutine(
    private val eventCache: EventCache
) {
    
    suspend fun sendEvents() {
        Logger.log(Log.DEBUG, "AnalyticsAds", "Event sending started")
        
        // This is the cutoff time. With maxAgeDays 3, files last modified more than 72 hours ago
        // are excluded.
        val expiredWindow = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(eventCache.storage.maxAgeDays)
        // The pending list is copied under the cache mutex, so sending works on a snapshot.
        val pendingCopy = eventCache.mutex.withLock {
            ArrayList(eventCache.pendingEvents)
        }
        
        val cachedFiles = eventCache.storage.getCachedFiles() ?: emptyArray()
        // Only the files are filtered by age and sorted. Pending events are placed first, as they
        // are.
        val allEvents = pendingCopy + cachedFiles
            .filter { it.lastModified() >= expiredWindow }
            .sortedWith(FileAgeComparator())
        
        // With no input, sendBatches is skipped and the log shows 0/0.
        val processedCount = if (allEvents.isEmpty()) {
            0
        } else {
            eventCache.sendBatches(allEvents, { eventCache.storage.readEventText(it) }, { CacheRemoveLambda(eventCache)(it) })
        }
        
        Logger.log(Log.DEBUG, "AnalyticsAds", "Event sending finished: $processedCount/${allEvents.size}")
    }
}
