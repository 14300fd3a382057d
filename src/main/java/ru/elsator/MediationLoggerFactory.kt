/*
 * Each call creates a new MediationLogger.
 */
package ru.elsator

import androidx.annotation.Keep
import ru.elsator.mediation.MediationLogger

@Keep
internal object MediationLoggerFactory : () -> MediationLogger {

    override operator fun invoke(): MediationLogger = DefaultMediationLogger()
}
