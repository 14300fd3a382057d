/*
 * Passes a load error to the owner's listener, and does nothing when no listener is set.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

internal class AdsFailedNotifier(
    private val owner: BaseAdsLoader,
    private val error: AdError
) {
    fun invokeSuspend() {
        owner.listener?.onAdsFailed(error)
    }
}
