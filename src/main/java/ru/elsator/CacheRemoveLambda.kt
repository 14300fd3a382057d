/*
 * Removes a pending item from an EventCache: a String key drops its pending event under the cache
 * mutex, a File is deleted through the cache storage, and anything else, null included, is
 * ignored.
 */
package ru.elsator

import java.io.File
import kotlinx.coroutines.sync.withLock

// Удаление ожидающего события по идентификатору или файла из хранилища
internal class CacheRemoveLambda(
    private val cache: EventCache,
) {
    suspend operator fun invoke(list: Any?) {
        when (list) {
            is String -> {
                cache.mutex.withLock {
                    cache.pendingEvents.remove(list) // Удаляем события с таким идентификатором
                }
            }

            is File -> cache.storage.deleteFileAsync(list)
            else -> {} // Нечего удалять
        }
    }
}
