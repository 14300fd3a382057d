/*
 * Completion handler that cancels the countdown owner and, if one has been set, the cache writer
 * held in the shared reference.
 */
package ru.elsator

import androidx.media3.datasource.cache.CacheWriter
import kotlin.jvm.internal.Ref

internal class CacheWriterCancelAction(
    private val cacheOwner: CountdownTimer,
    private val writerRef: Ref.ObjectRef<CacheWriter?>
) : Function1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        cacheOwner.release()
        writerRef.element?.cancel()
    }
}
