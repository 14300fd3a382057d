/*
 * Each call creates a new MediationLogger.
 */
package ru.elsator

import androidx.annotation.Keep

@Keep
internal object MediationLoggerFactory : () -> MediationLogger {

    override operator fun invoke() = MediationLogger()
}
