/*
 * Runs the banner size check on the main dispatcher, because it reads the controller's view, and
 * returns its error or null.
 */
package ru.elsator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.elsator.ads.error.AdError

internal class BannerSizeCheckLambda(
    private val owner: BannerAdController,
    private val params: BannerPlacement
) : suspend () -> AdError? {
    override suspend fun invoke(): AdError? {
        return withContext(Dispatchers.Main) {
            BannerSizeCheck(owner, params).check()
        }
    }
}
