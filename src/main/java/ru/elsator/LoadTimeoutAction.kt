/*
 * Invoked as a callback, it reports a timeout to the instream loader's listener as an internal
 * load error.
 */
package ru.elsator

import ru.elsator.ads.error.AdError
import ru.elsator.ads.instream.InstreamAdLoader

internal class LoadTimeoutAction(
    private val loader: InstreamAdLoader
) : () -> Unit {

    override fun invoke() {
        val error = AdError.InternalError("Timeout reached")
        loader.loadListener.onAdFailedToLoad(error)
    }
}
