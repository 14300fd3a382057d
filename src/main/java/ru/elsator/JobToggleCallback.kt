/*
 * Starts a main-thread coroutine running ProgressPoller when the banner becomes shown and cancels
 * it when hidden, keeping at most one live job in owner.job.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class JobToggleCallback(
    private val owner: WebBannerAd
) : (Boolean) -> Unit {
    override fun invoke(isShowing: Boolean) {
        if (isShowing) {
            val currentJob = owner.job
            // A finished or cancelled job is replaced, while a running one is kept, so repeated
            // true calls never start a second poller.
            if (currentJob == null || !currentJob.isActive) {
                owner.job = CoroutineScope(Dispatchers.Main).launch {
                    ProgressPoller(owner).poll(this)
                }
            }
        } else {
            owner.job?.cancel()
            owner.job = null
            // Hiding reports zero exposure only after the job is cancelled and cleared.
            owner.onExposureChanged(0)
        }
    }
}
