/*
 * A no-argument callback that casts its AdView to RewardedAdView and resumes it. Any other view
 * type throws ClassCastException.
 */
package ru.elsator

internal class ContinueAdAction(
    @param:Suppress("UnusedPrivateProperty")
    private val receiver: AdView,
) : () -> Unit {
    override fun invoke() {
        (receiver as RewardedAdView).continueAd()
    }
}
