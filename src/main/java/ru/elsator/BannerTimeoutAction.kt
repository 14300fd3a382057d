/*
 * Calls the callback with an AdException2 saying the banner load timed out.
 */
package ru.elsator

internal class BannerTimeoutAction(
    private val onTimeout: (AdException2) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onTimeout(AdException2("Banner load timeout reached"))
    }
}
