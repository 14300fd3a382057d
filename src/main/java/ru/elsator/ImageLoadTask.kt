/*
 * Suspends while ImageLoader loads with this banner id, index, category and label.
 */
package ru.elsator

class ImageLoadTask(
    private val bannerId: String,
    private val index: Int,
    private val category: String,
    private val eventLabel: String
) {
    suspend fun run() = ImageLoader(index, bannerId, null).load(category, eventLabel)
}
