package ru.elsator

/**
 * Builds a RewardedMediationListener from events and request info; instance is a shared, stateless
 * factory.
 */
class EventInfoFactory : (Events, Info) -> RewardedMediationListener {
    override fun invoke(events: Events, request: Info): RewardedMediationListener {
        return RewardedMediationListener(events, request)
    }

    companion object {
        val instance = EventInfoFactory()
    }
}
