/*
 * Minimal logging sink with one method, w, that takes a message string.
 */
package ru.elsator.mediation

import androidx.annotation.Keep

@Keep
public interface MediationLogger {
    public fun w(msg: String)
}
