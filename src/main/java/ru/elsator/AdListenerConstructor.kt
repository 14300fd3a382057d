/*
 * Function object that builds a MediationAdListenerImpl from events and info.
 */
package ru.elsator

object AdListenerConstructor : (EventsData, AdRequestData) -> MediationAdListenerImpl {

    override fun invoke(events: EventsData, info: AdRequestData): MediationAdListenerImpl {
        return MediationAdListenerImpl(events, info)
    }
}
