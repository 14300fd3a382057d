/*
 * Loads one image and stores it on the given BitmapImage, then calls onFinish on the main
 * dispatcher.
 */
package ru.elsator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImageLoadCoroutine(
    imageLoader: ImageLoader,
    bitmapImage: BitmapImage,
    imageType: String,
    onFinish: () -> Unit
) {
    bitmapImage.bitmap = imageLoader.load(url = bitmapImage.url, type = imageType)
    
    // The bitmap is assigned before this switch, so onFinish already sees the loaded value.
    withContext(Dispatchers.Main) {
        onFinish.invoke()
    }
}
