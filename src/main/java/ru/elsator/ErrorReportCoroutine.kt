/*
 * Shows the dialog's error state first, then passes the message to its event listener as an
 * internal ad error.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

internal class ErrorReportCoroutine(
    private val controller: AdView,
    private val message: String
) {
    fun invoke() {
        controller.showError()
        controller.callback.onAdError(AdError.InternalError(message))
    }
}
