/*
 * Each call creates a new MediationLogger rather than a shared one.
 */
package ru.elsator

import androidx.annotation.Keep
import ru.elsator.mediation.MediationLogger

@Keep
internal object MediationLoggerFactory : () -> MediationLogger {

    override operator fun invoke(): MediationLogger = DefaultMediationLogger()
}
