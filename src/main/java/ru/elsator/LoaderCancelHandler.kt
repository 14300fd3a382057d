/*
 * Completion callback that cancels the mediation loader for any throwable, null included.
 */
package ru.elsator

import ru.elsator.mediation.MediationAdLoader

class LoaderCancelHandler(private val loader: MediationAdLoader) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        loader.cancel()
    }
}
