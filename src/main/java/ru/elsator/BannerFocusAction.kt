/*
 * Turns a web banner's window focus changes into leave and return events. On regaining focus, it
 * also clears the view's focus callback, so only one return is reported.
 */
package ru.elsator

internal class BannerFocusAction(
    private val banner: WebBannerAd
) : (Boolean) -> Unit {

    override fun invoke(hasFocus: Boolean) {
        if (hasFocus) {
            banner.bannerView.onWindowFocusChanged = null
            banner.adEventListener?.onReturnedToApplication()
        } else {
            banner.adEventListener?.onLeftApplication()
        }
    }
}
