/*
 * Completion callback for a suspended wait: it releases the held timer, then resumes the
 * continuation with success or with the exception wrapped as a failure.
 */
package ru.elsator

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class ContinuationResumer(
    private val jobHolder: Ref.ObjectRef<out Any?>,
    private val continuation: CancellableContinuation<Result<Unit>>
) : (Exception?) -> Unit {
    override fun invoke(cause: Exception?) {
        (jobHolder.element as AdTimer?)?.release()
        // Inactive continuations, whether cancelled or already resumed, are skipped. A resume that
        // still fails is logged rather than thrown.
        if (continuation.isActive) {
            val result = if (cause != null) Result.failure(cause) else Result.success(Unit)
            try {
                continuation.resume(result)
            } catch (e: Exception) {
                Logger.logDebugError(e, "ExampleSdk")
            }
        }
    }
}
