/*
 * Singleton function object that returns a new MediationAdListenerImpl from the given events and
 * request info on each call.
 */
package ru.elsator

/**
 * Фабрика для создания [MediationAdListenerImpl] (ссылка на конструктор).
 */
object AdListenerConstructorRef : (EventsData, AdRequestData) -> MediationAdListenerImpl {
    override fun invoke(events: EventsData, adRequestData: AdRequestData): MediationAdListenerImpl =
        MediationAdListenerImpl(events, adRequestData)
}
