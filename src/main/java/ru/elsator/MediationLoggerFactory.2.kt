/*
 * Supplies a new MediationLogger on every call rather than a shared one.
 */
package ru.elsator

object MediationLoggerFactory : () -> MediationLogger {
    override fun invoke(): MediationLogger {
        return MediationLogger()
    }
}
