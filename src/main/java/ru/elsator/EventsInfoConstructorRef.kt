/*
 * Two-argument factory that builds an AdContent2 from events and request data.
 */
package ru.elsator

object EventsInfoConstructorRef : Function2<EventsData, AdRequestData, AdContent2> {
    override fun invoke(e: EventsData, i: AdRequestData) = AdContent2(e, i)
}
