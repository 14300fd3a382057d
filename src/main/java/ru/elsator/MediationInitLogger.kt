/*
 * Writes a debug message naming the mediation key, in the form "(key) ads was initialized".
 */
package ru.elsator

import ru.elsator.mediation.MediationComponent

class MediationInitLogger(
    private val component: MediationComponent
) : () -> Unit {
    override fun invoke() {
        val tag = "("+ component.mediationKey + ") ads was initialized"
        Logger.logDebug(tag)
    }
}
