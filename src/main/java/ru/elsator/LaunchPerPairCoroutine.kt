/*
 * Starts one IO coroutine per image and key pair in the given scope, each loading its bitmap
 * through the loader.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LaunchPerPairCoroutine(
    private val pairs: List<Pair<BitmapImage, String>>,
    private val repository: ImageLoader
) {
    fun invoke(scope: CoroutineScope) {
        for (pair in pairs) {
            val image = pair.first
            val key = pair.second
            // The launches are not awaited, so invoke returns before any load finishes.
            scope.launch(Dispatchers.IO) {
                LoadBitmapLambda(image, repository, key)()
            }
        }
    }
}
