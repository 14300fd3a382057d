/*
 * Singleton factory that returns a new MediationLogger on every call.
 */
package ru.elsator

internal object MediationLoggerFactory : () -> MediationLogger {
    override fun invoke() = MediationLogger()
}
