/*
 * Cancel callback that acts only while the continuation is still active. It cancels the cache
 * writer held in the shared ref, if one exists yet, and resumes the continuation with Unit. An
 * exception from resuming is logged instead of thrown.
 */
package ru.elsator

import androidx.media3.datasource.cache.CacheWriter
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

class CancelWriterAndResume(
    private val cacheWriterRef: Ref.ObjectRef<CacheWriter?>,
    private val continuation: CancellableContinuation<Unit>
) : () -> Unit {
    override fun invoke() {
        if (continuation.isActive) {
            cacheWriterRef.element?.cancel()
            try {
                continuation.resumeWith(Result.success(Unit))
            } catch (ex: Exception) {
                Logger.logDebugError(ex, "ElsatorAds")
            }
        }
    }
}
