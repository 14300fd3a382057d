/*
 * Singleton function object that returns a new MediationAdListenerImpl from the given events and
 * request info on each call.
 */
package ru.elsator

/**
 * Фабрика для создания [MediationAdListenerImpl] (ссылка на конструктор).
 */
object RaConstructorReference : (Events, Info) -> MediationAdListenerImpl {
    override fun invoke(events: Events, adRequestData: Info): MediationAdListenerImpl =
        MediationAdListenerImpl(events, adRequestData)
}
