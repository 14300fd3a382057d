/*
 * When invoked, if the host's listener is a RewardedAdEventRelay, it passes a "default" reward to
 * the ad's reward listener and sends a reward-received event with the ad's id and position;
 * otherwise it does nothing.
 */
package ru.elsator

import ru.elsator.ads.rewarded.Reward

internal class RewardGrantAction(private val host: RewardedAdView) : () -> Unit {
    override fun invoke() {
        (host.callback as? RewardedAdEventRelay)?.let { relay ->
            val reward = Reward("default")
            relay.ad.listener?.onReward(reward)

            with (relay.ad.info) {
                Analytics.sendEvent(
                    RewardEvent(
                        id,
                        position)
                )
            }
        }
    }
}
