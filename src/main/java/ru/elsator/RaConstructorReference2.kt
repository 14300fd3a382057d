/*
 * Function object that builds a MediationAdListenerImpl from events and info.
 */
package ru.elsator

object RaConstructorReference2 : (Events, Info) -> MediationAdListenerImpl {

    override fun invoke(events: Events, info: Info): MediationAdListenerImpl {
        return MediationAdListenerImpl(events, info)
    }
}
