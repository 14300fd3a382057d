/*
 * Dialog completion callback: it hides the banner only on success and always clears the dialog
 * reference.
 */
package ru.elsator

internal class OnCompleteCallback(
    private val owner: WebBannerAd
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            owner.hideBanner()
        }
        owner.dialog = null
    }
}
