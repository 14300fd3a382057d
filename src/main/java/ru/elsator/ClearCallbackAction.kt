/*
 * Drops the controller's event listener, then starts loading its current banner again.
 */
package ru.elsator

internal class ClearCallbackAction(
    private val self: BannerAdController
) : () -> Unit {
    override fun invoke() {
        //Сбрасываем слушатель событий
        //и заново запускаем загрузку
        self.eventListener = null

        // If there is no banner or no loader, nothing reloads, but the listener is still cleared.
        self.bannerAd?.let {
            self.adLoader?.loadAds(
                banner = it,
                listener = BannerLoadLambda(
                    self,
                    it,
                    null
                )
            )
        }
    }
}
