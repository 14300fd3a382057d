package ru.elsator

/**
 * Builds a RewardedMediationListener from events and request info; instance is a shared, stateless
 * factory.
 */
internal class RewardedListenerFactory : (EventsData, AdRequestData) -> RewardedMediationListener {
    override fun invoke(events: EventsData, request: AdRequestData): RewardedMediationListener {
        return RewardedMediationListener(events, request)
    }

    companion object {
        val instance = RewardedListenerFactory()
    }
}
