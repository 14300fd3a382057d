/*
 * Frame layout that loads and hosts one banner, with all load state kept in a BannerAdController
 * bound to this view. setSize and setRefreshAd only affect a load if they are called before
 * loadAd. loadAd copies the size and request into BannerPlacement, marks the controller attached
 * and starts a BaseAdsLoader. The attached flag blocks further loads and refresh changes until
 * destroy resets every controller field.
 */
package ru.elsator.ads.banner.view

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.IntRange
import androidx.annotation.Keep

import kotlin.jvm.JvmOverloads

import ru.elsator.BannerAdController
import ru.elsator.BannerAdLoadListener
import ru.elsator.BaseAdsLoader
import ru.elsator.BannerSizeCheckLambda
import ru.elsator.BaseAdsLoaderCommand
import ru.elsator.Logger
import ru.elsator.MeasuredFrameLayout
import ru.elsator.BannerPlacement
import ru.elsator.ads.banner.BannerAdEventListener
import ru.elsator.ads.common.AdRequest

@Keep
class BannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    MeasuredFrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the loader, refresh timer, banner, listener and attached flag that the methods below
     * read and reset.
     */
    private var bannerController: BannerAdController = BannerAdController(this)
    /**
     * Both stay zero until setSize and are copied unchanged into BannerPlacement by loadAd.
     */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * Pauses the auto-refresh countdown while the window lacks focus and resumes it when focus
     * returns; nothing happens if no timer exists.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (hasWindowFocus) {
            bannerController.refreshTimer?.resume()
        } else {
            bannerController.refreshTimer?.pause()
        }
    }


    /**
     * Setting the size of the banner
     * @param width - banner width, must be greater than 0
     * @param height - banner height, must be greater than 0
     */
    fun setSize(width: Int, height: Int) {
        // Invalid sizes are logged and ignored, so the previous values (zero by default) remain.
        if (width <= 0 || height <= 0) {
            Logger.logInfo("Width and height must be greater than 0")
            return
        }
        this.width = width
        this.height = height
    }
    /**
     * Setting the banner event listener
     * @param bannerAdEventListener - listener of banner events
     */
    fun setBannerAdEventListener(bannerAdEventListener: BannerAdEventListener?) {
        // The listener is kept on the controller for banners loaded later and also applied to any
        // banner already present.
        bannerController.eventListener = bannerAdEventListener
        bannerController.bannerAd?.setAdEventListener(bannerAdEventListener)
    }

    fun setRefreshAd(@IntRange(from = 10, to = 60) time: Int = 30) {
        if (bannerController.attached) {
            Logger.logInfo("You can't set up auto-update after calling the loadAd method")
            return
        }
        // IntRange is only a lint hint, so out-of-range values are rejected here at run time; for
        // example, time = 30 stores 30000.
        if (time < 10 || time > 60) {
            Logger.logInfo("Banner auto update time should be between 10 and 60 seconds.")
            return
        }
        Logger.logDebug("Banner setRefreshAd: $time", "ElsatorAds")
        // interval is stored in milliseconds
        bannerController.refreshIntervalMs = 1000L * time
    }

    /**
     * Load and show a banner by placement ID and ad parameters
     * @param adRequest - contains ad ID and additional params
     */
    fun loadAd(adRequest: AdRequest) {
        bannerController.also {
            // A second loadAd without destroy is logged and ignored.
            if (it.attached) {
                Logger.logWarn("Banner isn't allowed multiple load. Use destroy() for full reload.")
                return
            }
            val params = BannerPlacement(
                adRequest.placementId,
                adRequest.adParams,
                width,
                height,
                context
            )
            // Set before loading starts, so repeated loadAd calls and setRefreshAd are rejected
            // from here on.
            it.attached = true
            it.bannerPlacement = params
            // An existing loader is reused; otherwise a new one reports through a
            // BannerAdLoadListener tied to the controller.
            val currentLoader = it.adLoader ?: BaseAdsLoader(BannerAdLoadListener(it))
            it.adLoader = currentLoader
            it.rootView.removeAllViews()
            // bannerPlacement is read into a local so it can be smart-cast before it is passed to
            // loadAds.
            val currentParams = it.bannerPlacement
            if (currentParams != null && currentLoader != null) {
                currentLoader.loadAds(currentParams, BannerSizeCheckLambda(it, currentParams))
            }
        }

    }


    /**
     * Cancels loading and releases the banner
     */
    fun destroy() {
        // Does nothing unless loadAd has run. Loading is cancelled before the timer, banner and
        // child views are released.
        if (bannerController.attached) {
            bannerController.adLoader?.cancelLoading(BaseAdsLoaderCommand.DESTROY)
            bannerController.adLoader = null
            bannerController.refreshTimer?.release()
            bannerController.bannerAd?.destroy()
            bannerController.rootView.removeAllViews()
            // Clearing these fields lets setRefreshAd and loadAd work again, with the interval
            // back at 0.
            bannerController.attached = false
            bannerController.refreshIntervalMs = 0L
            bannerController.refreshTimer = null
            bannerController.bannerAd = null
            bannerController.bannerPlacement = null
        }
    }


}
