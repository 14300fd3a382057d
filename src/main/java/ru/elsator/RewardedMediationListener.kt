/*
 * Adds reward reporting to the shared mediation listener. Each reward sends an analytics event
 * built from the inherited request info.
 */
package ru.elsator

import ru.elsator.mediation.MediationRewardedAdListener

internal class RewardedMediationListener(
    events: EventsData,
    info: AdRequestData,
) : MediationAdListenerImpl(events, info), MediationRewardedAdListener {
    override fun onReward() {
        Analytics.sendEvent(
            RewardEvent(info.id, info.position)
        )
    }
}
