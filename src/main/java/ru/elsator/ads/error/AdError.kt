/*
 * Closed set of failure kinds reported to load listeners, each with an optional message. toString
 * prints the subclass simple name and the message; e.g. NoAds with a null message renders as
 * NoAds(null).
 */
package ru.elsator.ads.error

import androidx.annotation.Keep

@Keep
sealed class AdError(open val message: String?) {

    override fun toString(): String {
        return "${javaClass.simpleName}($message)"
    }

    /**
     * Each subclass overrides message with its own property and also passes it to the base, so
     * both hold the same value.
     */
    @Keep
    class RequestError(override val message: String?) : AdError(message)

    /**
     * Network failure.
     */
    @Keep
    class NetworkError(override val message: String?) : AdError(message)

    @Keep
    class ResponseError(override val message: String?) : AdError(message)

    /**
     * There is not any available ad for the requested parameters.
     */
    @Keep
    class NoAds(override val message: String?) : AdError(message)

    @Keep
    class InternalError(override val message: String?) : AdError(message)

    @Keep
    class UnknownError(override val message: String?) : AdError(message)

}
