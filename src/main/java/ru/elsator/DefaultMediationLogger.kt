/*
 * Passes mediation warnings on to the shared Logger at warning level.
 */
package ru.elsator

import ru.elsator.mediation.MediationLogger

class DefaultMediationLogger : MediationLogger {

    override fun w(msg: String) {
        Logger.logWarn(msg)
    }
}
