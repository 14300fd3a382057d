/*
 * Shows the dialog's error state first, then passes the message to its event listener as an
 * internal ad error.
 */
package ru.elsator

import ru.elsator.ads.error.AdError

class ErrorReportCoroutine(
    private val controller: BuzzAdDialog,
    private val message: String
) {
    fun invoke() {
        controller.showError()
        controller.eventListener.onAdError(AdError.InternalError(message))
    }
}
