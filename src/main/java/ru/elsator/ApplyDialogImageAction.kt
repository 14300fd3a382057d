/*
 * Applies the dialog's image bitmap, then signals load start only if the dialog was not already
 * ready.
 */
package ru.elsator

internal class ApplyDialogImageAction(
    private val controller: BuzzAdDialog
) {
    fun invoke() {
        controller.applyImageBitmap()
        if (!controller.wasAnimating) {
            controller.callback.onAdImpression()
        }
    }
}
