/*
 * Loads a bitmap image's pixels from its URL with the given key and stores the result on that
 * image.
 */
package ru.elsator

internal class LoadBitmapLambda(
    private val target: BitmapImage,
    private val loader: ImageLoader,
    private val key: String,
) {

    suspend operator fun invoke() {
        target.bitmap = loader.load(target.url, key)
    }
}
