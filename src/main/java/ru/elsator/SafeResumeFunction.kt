/*
 * Turns a Continuation into a callback that resumes it with whatever Result the caller reports.
 */
package ru.elsator

import kotlin.coroutines.Continuation
import ru.elsator.ads.common.BaseAd

internal class SafeResumeFunction(
    private val continuation: Continuation<Result<List<BaseAd>>>
) : (Result<List<BaseAd>>) -> Unit {
    override fun invoke(result: Result<List<BaseAd>>) {
        try {
            // A failure Result is wrapped inside success, so the awaiting coroutine receives it as
            // a value and nothing is thrown there. An exception from resuming is only logged.
            continuation.resumeWith(Result.success(result))
        } catch (ex: Exception) {
            Logger.logDebugError(ex, "ElsatorAds")
        }
    }
}
