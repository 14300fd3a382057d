/*
 * Shared factory function that builds a MediationAdListenerImpl from the given events and request
 * data.
 */
package ru.elsator

internal val EventsInfoFactory = object : (EventsData, AdRequestData) -> MediationAdListenerImpl {
    override fun invoke(events: EventsData, info: AdRequestData) = MediationAdListenerImpl(events, info)
}
