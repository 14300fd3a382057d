/*
 * Why an ad ended without a clean impression; reported by ImpressionErrorEvent. The message is
 * set where the error is found.
 */
package ru.elsator

enum class ErrorType {
    LOAD, UNKNOWN, ERROR, MEDIA_NOT_READY, VIEW_NOT_DISPLAYED, PLAYER_ERROR, IMAGE_LOAD_ERROR, TIMER, CANCELED, LABEL_CHECK_FAILED, VIEW_CHECK_FAILED;

    var message: String? = null

    fun filterId(): Int = ordinal
}
