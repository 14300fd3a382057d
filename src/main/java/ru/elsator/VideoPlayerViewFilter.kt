/*
 * Predicate that is true only for VideoPlayerView instances; null yields false.
 */
package ru.elsator

object VideoPlayerViewFilter : (Any?) -> Boolean {
    override fun invoke(instance: Any?): Boolean =
        instance is VideoPlayerView
}
