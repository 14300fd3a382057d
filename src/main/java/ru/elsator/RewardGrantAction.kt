/*
 * When invoked, if the host's listener is a RewardedAdEventRelay, it passes a "default" reward to
 * the ad's reward listener and sends a reward-received event with the ad's id and position;
 * otherwise it does nothing.
 */
package ru.elsator

import ru.elsator.ads.rewarded.Reward

class RewardGrantAction(private val host: RewardedAdView) : () -> Unit {
    override fun invoke() {
        (host.eventListener as? RewardedAdEventRelay)?.let { relay ->
            val reward = Reward("default")
            relay.ad.rewardedListener?.onReward(reward)

            with (relay.ad.adData) {
                Analytics.sendEvent(
                    RewardReceivedEvent(
                        envId = adId,
                        placeId = position)
                )
            }
        }
    }
}
