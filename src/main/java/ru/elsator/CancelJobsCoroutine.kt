/*
 * Waits for every non-null job to finish, then cancels and clears the owner's scope, unless the
 * owner has already been collected.
 */
package ru.elsator

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference

internal class CancelJobsCoroutine(
    private val jobs: List<Job?>,
    private val ownerRef: WeakReference<NativeAdImpl>
) {

    suspend operator fun invoke() {
        for (job in jobs) {
            job?.join()
        }
        val owner = ownerRef.get()
        owner?.apply {
            scope?.cancel()
            scope = null
        }
    }
}
