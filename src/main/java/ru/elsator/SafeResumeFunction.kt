/*
 * Turns a Continuation into a callback that resumes it with whatever Result the caller reports.
 */
package ru.elsator

import kotlin.coroutines.Continuation

internal class SafeResumeFunction(
    private val continuation: Continuation<Result<Any>>
) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        try {
            // A failure Result is wrapped inside success, so the awaiting coroutine receives it as
            // a value and nothing is thrown there. An exception from resuming is only logged.
            continuation.resumeWith(Result.success(result))
        } catch (ex: Exception) {
            Logger.instance.logDebugError(ex, "ElsatorAds")
        }
    }
}
