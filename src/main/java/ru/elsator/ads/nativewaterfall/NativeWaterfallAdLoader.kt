/*
 * Loads native waterfall ads through one lazily created, reused NativeAdLoader whose listener
 * wraps this object.
 */
package ru.elsator.ads.nativewaterfall

import androidx.annotation.Keep
import ru.elsator.NativeWaterfallListener
import ru.elsator.ads.common.AdRequest
import ru.elsator.ads.nativeads.NativeAdLoader

@Keep
class NativeWaterfallAdLoader(
    @JvmField val listener: NativeWaterfallAdLoadListener
) {
    private var loader: NativeAdLoader? = null
    @JvmField
    var isNightMode: Boolean? = null

    fun load(adRequest: AdRequest) {
        // Only the first request sets night mode; it stays until destroy clears it.
        if (isNightMode == null)
            isNightMode = adRequest.adParams.isNightMode
        if (loader == null)
            loader = NativeAdLoader(NativeWaterfallListener(this))
        loader?.load(adRequest)
    }

    /**
     * After destroy, the next load builds a new loader.
     */
    fun destroy() {
        loader?.destroy()
        loader = null
        isNightMode = null
    }
}
