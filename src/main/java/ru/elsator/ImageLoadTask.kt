/*
 * Suspends while ImageLoader loads the image at url for this id and placement id.
 */
package ru.elsator

class ImageLoadTask(
    private val id: String,
    private val placementId: Int,
    private val url: String,
    private val type: String
) {
    suspend fun run() = ImageLoader(placementId, id, null).load(url, type)
}
