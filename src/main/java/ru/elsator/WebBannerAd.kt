/*
 * Wraps an MRAID-style WebView banner in a FrameLayout and manages its lifecycle. setup connects
 * the JS bridge and URL handler, sends the ready and default-state events, and reports the load.
 * hideBanner swaps the web content for a hidden-ad label. destroy tears everything down. Both
 * hideBanner and destroy share one release step, guarded by webViewReleased, so the WebView is
 * destroyed at most once whichever runs first.
 */
package ru.elsator

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.Job
import ru.elsator.ads.banner.BannerAd
import ru.elsator.ads.banner.BannerAdEventListener
import ru.elsator.ads.banner.ClosableBannerAdEventListener

internal class WebBannerAd(
    adInfo: AdInfo,
    val juristicInfo: String,
    val bannerView: VisibilityWebView,
    private val jsInterface: JsMessageBridge,
    private val webViewClient: AdWebViewClient,
) : EventAd(adInfo, EventsData()), BannerAd {
    /**
     * Product of the layout width and height taken at construction; for example, 320 by 50 gives
     * 16000.
     */
    val bannerArea: Int

    private var webViewReleased = false

    /**
     * Last exposure value sent to the page, used to skip repeated values.
     */
    private var exposure = 0

    @JvmField var adEventListener: BannerAdEventListener? = null

    var dialog: InfoAdDialog? = null
    var job: Job? = null

    /**
     * Reuses the WebView's layout params so the wrapper takes its size; getBanner returns this
     * wrapper, not the WebView.
     */
    private val container = FrameLayout(bannerView.context).apply {
        layoutParams = bannerView.layoutParams
        addView(bannerView)
    }

    private val visibilityTracker = ViewVisibilityCalculator

    init {
        with(bannerView.layoutParams) {
            bannerArea = width * height
        }
    }

    private fun onJsReady(s: String?) {
        // The script result is not used.
    }

    private fun onJsStateChanged(s: String?) {
        // The script result is not used.
    }

    /**
     * The background color follows isNight, and a centered 14sp label replaces the web content.
     */
    fun hideBanner() {
        val context = bannerView.context
        container.setBackgroundColor(
            ContextCompat.getColor(
                container.context,
                if (isNight) R.color.buzz_ads_hide_banner_background_dark
                else R.color.buzz_ads_hide_banner_background_light
            )
        )
        container.removeView(bannerView)
        container.addView(
            TextView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    /* width = */ ViewGroup.LayoutParams.WRAP_CONTENT,
                    /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                setText(R.string.buzz_ads_ad_hidden)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                setTextColor(ContextCompat.getColor(context, R.color.buzz_ads_text_tertiary))
                typeface = ResourcesCompat.getFont(
                    context,
                    R.font.buzz_ads_inter_medium
                )
            }
        )
        // The bridge and URL handler are cleared and JavaScript is disabled before destroy, so the
        // page can no longer reach the ad.
        if (!webViewReleased) {
            webViewReleased = true
            jsInterface.messageHandler = null
            webViewClient.urlOverrideHandler = null
            bannerView.apply {
                settings.javaScriptEnabled = false
                loadUrl("about:blank")
                destroy()
            }
        }
        (adEventListener as? ClosableBannerAdEventListener)?.onCloseAd()
        tracker.sendInfoEvent(info)
    }

    fun onExposureChanged(newExposure: Int) {
        // For example, going from 0 to 50 emits exposureChange with 50, and a second 50 emits
        // nothing.
        if (newExposure != exposure) {
            Logger.logDebug("Exposure changed: $newExposure", tag = "ElsatorAds")
            exposure = newExposure
            bannerView.evaluateJavascript("window.mraid.\$emit('exposureChange', $exposure);",
                /* resultCallback = */ { result -> onJsEvaluated(result) })
        }
    }

    private fun onJsEvaluated(s: String?) {
        // The script result is not used.
    }

    override fun setAdEventListener(listener: BannerAdEventListener?) {
        adEventListener = listener
    }

    override fun setup() {
        jsInterface.messageHandler = JsActionHandler(this)
        webViewClient.urlOverrideHandler = OpenUrlFunction(this)
        // ready is emitted before stateChange default, and both come before onAdLoaded and the
        // LOAD event.
        bannerView.evaluateJavascript("window.mraid.\$emit('ready');") { onJsReady(it) }
        bannerView.evaluateJavascript("window.mraid.\$emit('stateChange', 'default');") {
            onJsStateChanged(
                it
            )
        }
        adEventListener?.onAdLoaded()
        tracker.dispatchEvent(events, AdEventType.LOAD, info)
    }

    /**
     * The visibility listener is cleared and the job cancelled first, so no callback can restart
     * work during teardown.
     */
    override fun destroy() {
        bannerView.visibilityChangedListener = null
        job?.cancel()
        job = null
        dialog?.dismiss()
        dialog = null
        (container.parent as? ViewGroup)?.removeView(container)
        if (!webViewReleased) {
            webViewReleased = true
            jsInterface.messageHandler = null
            webViewClient.urlOverrideHandler = null
            bannerView.apply {
                settings.javaScriptEnabled = false
                loadUrl("about:blank")
                destroy()
            }
        }
        adEventListener = null
    }

    override fun getBanner(): View {
        return container
    }
}
