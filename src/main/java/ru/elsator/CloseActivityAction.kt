package ru.elsator

import android.app.Activity

/**
 * Refreshes the owner's callback and then finishes the given activity, in that order.
 */
internal class CloseActivityAction(
    @param:Suppress("UnusedPrivateProperty")
    private val owner: RewardedAdView,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        owner.callback.onAdDismissed()
        activity.finish()
    }
}
