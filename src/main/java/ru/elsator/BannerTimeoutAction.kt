/*
 * Calls the callback with an AdLoadException saying the banner load timed out.
 */
package ru.elsator

class BannerTimeoutAction(
    private val onTimeout: (Exception) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onTimeout(AdLoadException("Banner load timeout reached"))
    }
}
