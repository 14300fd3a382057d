/*
 * Deletes expired stored files on the caller's dispatcher first. It then runs ad initialization on
 * the main dispatcher and suspends until that finishes.
 */
package ru.elsator

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InitTask(
    private val config: EventCache,
    private val context: Context
) {
    suspend fun run() {
        config.storage.deleteExpiredFiles()
        withContext(Dispatchers.Main) {
            AdInitCoroutine(config, context).run()
        }
    }
}
