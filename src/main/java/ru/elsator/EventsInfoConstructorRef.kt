/*
 * Two-argument factory that builds a MediationAdListenerImpl from events and request data.
 */
package ru.elsator

object EventsInfoConstructorRef : Function2<EventsData, AdRequestData, MediationAdListenerImpl> {
    override fun invoke(e: EventsData, i: AdRequestData) = MediationAdListenerImpl(e, i)
}
