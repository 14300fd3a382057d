/*
 * Holds the mutable state of one banner view and creates its refresh timer. BannerAdController
 * only stores the view, interval, placement state, timer, loader, listener and current banner.
 * scheduleRefresh reads the interval and placement state, replaces the stored timer with a new
 * CountdownTimer whose callback is a BannerRefreshAction for the same controller, and resumes it
 * only while the view has window focus.
 */
package ru.elsator

import ru.elsator.ads.banner.BannerAd
import ru.elsator.ads.banner.BannerAdEventListener
import ru.elsator.ads.banner.view.BannerAdView

/**
 * Класс предназначен для работы с баннером в [BannerAdView].
 *
 * @param rootView Экземпляр [BannerAdView], в котором отображается баннер.
 */

internal class BannerAdController(val rootView: BannerAdView) {
    /**
     * Интервал обновления баннера в миллисекундах. При значении 0 автоматическое обновление не запускается.
     */
    var refreshIntervalMs: Long = 0L

    /**
     * Состояние плейсмента
     */
    var bannerPlacement: BannerPlacement? = null

    /**
     * Таймер, управляющий автоматическим обновлением баннера.
     */
    var refreshTimer: CountdownTimer? = null

    /**
     * Загрузчик рекламы.
     */
    var adLoader: BaseAdsLoader? = null

    /**
     * Слушатель событий баннера.
     */
    var eventListener: BannerAdEventListener? = null

    /**
     * Флаг состояния баннера.
     */
    var attached: Boolean = false

    /**
     * Текущий баннер.
     */
    var bannerAd: BannerAd? = null
}

/**
 * Назначить таймер обновления, если задан интервал и параметры плейсмента
 * отсутствуют или оба ненулевые. Таймер запускается сразу, если у [rootView] есть фокус окна.
 *
 * @param controller
 */
internal fun scheduleRefresh(controller: BannerAdController) {
    // A zero interval turns refresh off entirely, and no timer is created.
    if (controller.refreshIntervalMs == 0L) return

    val state = controller.bannerPlacement

    // && binds tighter than ||, so a timer is made when there is no placement state, or when both
    // width and height are non-zero; a state with either one at zero gets no timer.
    if (state == null || state.width != 0 && state.height != 0) {
        controller.refreshTimer = CountdownTimer(
            duration = controller.refreshIntervalMs,
            onDone = BannerRefreshAction(controller)
        )

        val timer = controller.refreshTimer
        // Without window focus, the new timer is stored but resume is not called here.
        if (controller.rootView.hasWindowFocus()) {
            timer?.resume()
        }
    }
}
