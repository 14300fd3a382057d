/*
 * Shows a list of native ads one at a time in a single NativeAdView and moves to the next ad when
 * the current one fails or a timed refresh fires. bindAd resets the position and calls bindNextAd,
 * which binds the ad at currentIndex into the view. That view is held only weakly. Failure
 * callbacks come back through onAdFailedInternal. On an ad that is not the last, it reports the
 * failure and marks a refresh as pending; on the last ad, it inflates an error layout. Refreshes
 * follow window focus: gaining focus resumes the timer and runs any pending load, while losing
 * focus or detaching pauses it.
 */
package ru.elsator

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import ru.elsator.ads.error.AdException
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.view.NativeAdView
import ru.elsator.ads.nativewaterfall.NativeWaterfallAd
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdEventListener
import ru.elsator.ads.nativewaterfall.NativeWaterfallAdInfo
import ru.elsator.presentation.BaseView
import java.lang.ref.WeakReference

internal class NativeWaterfallAdImpl(
    internal val ads: List<NativeAd>,
    private val isDarkTheme: Boolean
) : NativeWaterfallAd {

    /**
     * Seconds between refreshes; scheduleRefresh multiplies by 1000, so 10 becomes 10000 ms.
     */
    internal var updateInterval = 10
    /**
     * A cleared reference makes bindNextAd return early and makes scheduleRefresh skip listener
     * setup.
     */
    internal var viewRef = WeakReference<NativeAdView>(null)
    /**
     * -1 means nothing is shown yet; bindNextAd increments before reading, so the first bind uses
     * index 0.
     */
    internal var currentIndex = -1
    internal var refreshTimer: AdTimer? = null
    internal var eventListener: NativeWaterfallAdEventListener? = null
    private var isBound = false
    /**
     * Set by a failure on a non-last ad and consumed by the next focus gain or load.
     */
    internal var isRefreshPending = false
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener {
        onFocusChanged(it)
    }

    /**
     * Keeps the focus listener tied to the view's current window: attaching registers it and
     * applies the present focus state, and detaching removes it and pauses the timer.
     */
    internal val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
            onFocusChanged(v.hasWindowFocus())
        }

        override fun onViewDetachedFromWindow(v: View) {
            val viewTreeObserver = v.viewTreeObserver
            viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
            refreshTimer?.pause()
        }
    }

    override fun setNativeWaterfallAdEventListener(listener: NativeWaterfallAdEventListener?) {
        eventListener = listener
    }

    override fun setUpdateInterval(sec: Int) {
        // Once bound, calls are logged as errors and ignored; values outside 10..30, such as 5 or
        // 31, only log a warning and keep the old interval.
        if (isBound) {
            Logger.log(
                Log.ERROR,
                message = "NativeWaterfallAd does not allow auto update interval changes after bindAd() is called."
            )
            return
        }

        if (sec in 10..30) {
            Logger.log(Log.DEBUG, "ElsatorAds", "NativeWaterfallAd setUpdateInterval: $sec")
            updateInterval = sec
        } else {
            Logger.logWarn("NativeWaterfallAd auto update time should be between 10 and 30 seconds.")
        }
    }

    /**
     * Reports the chosen interval to analytics, then restarts the waterfall from the first ad in
     * the view.
     */
    override fun bindAd(nativeAdView: NativeAdView) {
        Analytics.sendEvent(NativeWaterfallTimerEvent(updateInterval))
        currentIndex = -1
        isBound = true
        viewRef = WeakReference(nativeAdView)
        bindNextAd()
    }

    private fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            refreshTimer?.resume()
            if (isRefreshPending) {
                bindNextAd()
            }
        } else {
            refreshTimer?.pause()
        }
    }

    internal fun bindNextAd() {
        // Returns before incrementing, so a collected view leaves the index unchanged.
        val view = viewRef.get() ?: return
        currentIndex++
        isRefreshPending = false

        // Past the end, for example index 3 of three ads, nothing is bound.
        val nativeAd = ads.getOrNull(currentIndex) ?: return
        val adInfo = NativeWaterfallAdInfo(nativeAd.assets, nativeAd.meta)

        // Both listeners carry this ad's info, so a failure report names the ad that failed.
        nativeAd.setAdEventListener(NativeWaterfallEventForwarder(this, adInfo))
        nativeAd.setImageLoadingListener(ImageLoadCallback(ImageLoadErrorHandler(this, adInfo)))

        // The cast throws ClassCastException if the view is not a BaseView.
        val adView = view as BaseView
        adView.addExtraUnregister = ErrorViewRemoverFactory(this)
        nativeAd.bindAd(view)
    }

    private fun onAdFailedInternal(adInfo: NativeWaterfallAdInfo, error: AdException) {
        // With three ads, a failure at index 0 or 1 is reported and queued for retry with the next
        // ad; only a failure at index 2 shows the error layout.
        if (currentIndex != ads.size - 1) {
            eventListener?.onAdFailed(adInfo, error)
            scheduleRefresh(false)
            return
        }

        val index = currentIndex
        // Runs the remover for the current index before the error layout is inflated.
        ErrorViewRemover(this, index).invoke()

        val ad = ads.getOrNull(currentIndex)
        val context: NativeAdView? = viewRef.get()
        if (ad is NativeAdImpl && context != null) {

            val mContext = context.context
            val builder = LayoutInflater.from(AdUtils.createThemedContext(mContext, isDarkTheme))
            // Passing the ad view as root with attachToRoot true adds the error layout to it
            // directly.
            builder.inflate(R.layout.buzz_ads_view_waterfall_ad_error, context, true)

            val closeButton = context.findViewById<AppCompatImageView>(R.id.buzzAdsCloseBtn)
            if (closeButton != null) {
                val c = context.context
                // The close icon always uses the dark themed context, whatever isDarkTheme is.
                val buttonContext = AdUtils.createThemedContext(context = c, isDarkTheme = true)
                val drawable = ContextCompat.getDrawable(buttonContext, R.drawable.buzz_ads_ic_ad_close)

                closeButton.setImageDrawable(drawable)
                closeButton.setThrottledClickListener(
                    ErrorViewCloseCallback(this, context, adInfo)
                )
            }

            // Made visible so the error layout shows even if the view was hidden.
            context.visibility = View.VISIBLE
        }
        eventListener?.onAdFailed(adInfo, error)
    }

    /**
     * true builds a countdown whose completion binds the next ad; false only marks a pending
     * refresh. Both are no-ops on the last ad.
     */
    internal fun scheduleRefresh(schedule: Boolean) {

        if (currentIndex == ads.size - 1) {
            return
        }

        if (schedule) {
            refreshTimer = IntervalCountdownTimer(
                durationMs = (updateInterval * 1000L),
                onTick = RefreshTickLogger(this),
                onFinish = BindNextReference(this)
            )
            Logger.logDebug("Refresh in: ${updateInterval}s | Interval: ${updateInterval}s", "ElsatorAds")
        } else {
            isRefreshPending = true
        }

        val view = viewRef.get()
        if (view != null) {
            // Removed first, so a refresh scheduled again does not register it twice.
            view.removeOnAttachStateChangeListener(attachStateListener)
            view.addOnAttachStateChangeListener(attachStateListener)
            // A view that is already attached will not get onViewAttachedToWindow, so focus
            // handling is registered here directly.
            if (view.isAttachedToWindow) {
                attachFocusListener(view)
            }
        }
    }

    private fun attachFocusListener(view: View) {
        view.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
        view.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
        // Applying the current focus at once lets a pending refresh run immediately if the window
        // already has focus.
        onFocusChanged(view.hasWindowFocus())
    }

    /**
     * Exposes the private members to helper objects that receive this instance as a parameter.
     */
    companion object {

        fun attachFocusListener(
            receiver: NativeWaterfallAdImpl,
            view: View
        ) = receiver.attachFocusListener(view)

        fun onWindowFocusChanged(
            receiver: NativeWaterfallAdImpl,
            hasFocus: Boolean
        ) = receiver.onFocusChanged(hasFocus)

        fun detachFocusListener(
            receiver: NativeWaterfallAdImpl,
            view: View
        ) = with(receiver) {
            // Performs the same steps as onViewDetachedFromWindow.
            view.viewTreeObserver.removeOnWindowFocusChangeListener(
                windowFocusListener
            )
            refreshTimer?.pause()
        }

        fun onWaterfallAdFailed(
            receiver: NativeWaterfallAdImpl,
            adInfo: NativeWaterfallAdInfo,
            error: AdException
        ) = receiver.onAdFailedInternal(adInfo, error)
    }
}
