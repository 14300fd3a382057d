package ru.elsator

/**
 * Predicate that is true only for VideoPlayerView instances and false for null.
 */
object IsPlayerViewFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        return value is VideoPlayerView
    }
}
