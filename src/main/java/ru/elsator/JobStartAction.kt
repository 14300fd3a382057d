/*
 * Starts the weakly held loader's loadJob if the loader still exists.
 */
package ru.elsator

import java.lang.ref.WeakReference

internal class JobStartAction(private val loaderRef: WeakReference<BaseAdsLoader>) : () -> Unit {
    override fun invoke() {
        loaderRef.get()?.loadJob?.start()
    }
}
