/*
 * Runs a block under the SDK init mutex so that SDK initialization happens exactly once before the
 * first block.
 */
package ru.elsator

import android.content.Context
import kotlinx.coroutines.sync.withLock

internal class MutexRunner(
    private val block: () -> Unit,
    private val appContext: Context,
) {

    /**
     * Runs [block] under the init mutex; the first caller initializes the SDK before running it.
     */
    suspend operator fun invoke() {
        // When the mutex has already been cleared, init is done, so block runs at once.
        val mutex = SdkInitializer.initMutex ?: return block()
        mutex.withLock {
            when {
                SdkInitializer.initialized -> block()
                else -> {
                    // The first caller initializes the SDK, sets the flag, runs its block and only
                    // then clears the mutex.
                    SdkInitializer.init(appContext)
                    SdkInitializer.initialized = true
                    block()
                    SdkInitializer.initMutex = null
                }
            }
        }
    }
}
