/*
 * Drops the controller's finished refresh timer, then starts loading a banner for its placement
 * again.
 */
package ru.elsator

internal class BannerRefreshAction(
    private val self: BannerAdController
) : () -> Unit {
    override fun invoke() {
        //Сбрасываем отработавший таймер
        //и заново запускаем загрузку
        self.refreshTimer = null

        // If there is no placement or no loader, nothing reloads, but the timer is still cleared.
        self.bannerPlacement?.let {
            self.adLoader?.loadAds(
                it,
                BannerSizeCheckLambda(
                    self,
                    it
                )
            )
        }
    }
}
