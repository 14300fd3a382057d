/*
 * Exception with an optional message, passed to playback listeners through onFailed.
 */
package ru.elsator.ads.error

import androidx.annotation.Keep

@Keep
class AdException(msg: String?) : Exception(msg)
