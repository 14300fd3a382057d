package ru.elsator

/**
 * When run, registers a BannerFocusAction for the owner as the banner view's window-focus handler.
 */
internal class WindowFocusListenerSetter(
    @param:Suppress("UnusedPrivateProperty")
    private val owner: WebBannerAd,
) : () -> Unit {
    override fun invoke() {
        owner.bannerView.onWindowFocusChanged = BannerFocusAction(owner)
    }
}
