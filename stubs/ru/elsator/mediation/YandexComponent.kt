/*
 * Stand-in for the Yandex mediation adapter, an outside ad network's component that the SDK looks up
 * by name and that cannot be used here. It is not the adapter: each of its loaders answers at once with
 * as many plain ads of its format as the request asks for, and the ads report their events through the
 * listener the SDK gives them (loaded when made, impression when bound or shown, click on a tap, close
 * and reward when a shown full-screen ad is tapped away). Native ads bind their title and main image
 * through the SDK's MediationNativeAdHelper; the image is [imageUrl], if set.
 */
package ru.elsator.mediation

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import ru.elsator.R
import ru.elsator.ads.appopenad.AppOpenAd
import ru.elsator.ads.appopenad.AppOpenAdEventListener
import ru.elsator.ads.banner.BannerAd
import ru.elsator.ads.banner.BannerAdEventListener
import ru.elsator.ads.common.BaseAd
import ru.elsator.ads.interstitial.InterstitialAd
import ru.elsator.ads.interstitial.InterstitialAdEventListener
import ru.elsator.ads.nativeads.NativeAd
import ru.elsator.ads.nativeads.NativeAdAssets
import ru.elsator.ads.nativeads.NativeAdEventListener
import ru.elsator.ads.nativeads.NativeAdImageListener
import ru.elsator.ads.nativeads.NativeAdType
import ru.elsator.ads.nativeads.view.NativeAdView
import ru.elsator.ads.rewarded.Reward
import ru.elsator.ads.rewarded.RewardedAd
import ru.elsator.ads.rewarded.RewardedAdEventListener
import kotlin.concurrent.thread

/**
 * YandexComponent hands the SDK the one shared Repository. Its init calls onDone at once, and
 * enableLogging and cancel do nothing, so nothing is set up, logged or stopped. Each loader calls
 * onFinish inside start, before start returns, with ads whose ids are the request id followed by 1
 * to count (request "r" with count 2 gives "r_1" and "r_2"). Every native ad is of type CONTENT
 * and has no meta.
 */
class YandexComponent(override val mediationKey: String) : MediationComponent {
    override fun init(context: Context, onDone: () -> Unit) = onDone()

    override fun enableLogging(enableLogging: Boolean) {}

    override fun getRepository(): MediationAdsRepository = Repository

    companion object {
        /** The image of the native ads. */
        var imageUrl: String? = null
    }
}

private class Loader(private val create: (id: String, position: Int) -> BaseAd) : MediationAdLoader {
    override fun start(request: MediationRequest, onFinish: (Result<List<BaseAd>>) -> Unit) =
        onFinish(Result.success(List(request.count) { create("${request.id}_${it + 1}", it + 1) }))

    override fun cancel() {}
}

private object Repository : MediationAdsRepository {
    override fun getNativeLoader(
        context: Context,
        getMediationAdListener: (placementId: Int, id: String) -> MediationAdListener,
        getMediationNativeAdHelper: () -> MediationNativeAdHelper?
    ) = Loader { id, n -> StandInNativeAd(id, "Yandex ad $n", getMediationAdListener(n, "yandex.example_Yandex ad $n"), getMediationNativeAdHelper()!!) }

    override fun getBannerLoader(context: Context, width: Int, height: Int, getMediationAdListener: () -> MediationAdListener) =
        Loader { id, _ -> StandInBanner(id, getMediationAdListener(), View(context)) }

    override fun getInterstitialLoader(context: Context, getMediationAdListener: () -> MediationAdListener, getLogger: () -> MediationLogger?) =
        Loader { id, _ -> StandInInterstitial(id, getMediationAdListener()) }

    override fun getRewardedLoader(context: Context, getMediationAdListener: () -> MediationRewardedAdListener, getLogger: () -> MediationLogger?) =
        Loader { id, _ -> StandInRewarded(id, getMediationAdListener()) }

    override fun getAppOpenAdLoader(context: Context, getMediationAdListener: () -> MediationAdListener, getLogger: () -> MediationLogger?) =
        Loader { id, _ -> StandInAppOpen(id, getMediationAdListener()) }
}

private class StandInNativeAd(
    id: String,
    title: String,
    private val listener: MediationAdListener,
    private val helper: MediationNativeAdHelper
) : BaseAd(id), NativeAd {
    private var eventListener: NativeAdEventListener? = null
    private var imageListener: NativeAdImageListener? = null
    override val assets = NativeAdAssets(title, "yandex.example", null, null, null, null, null, null, null, null, null, null, null, null, null)
    override val type = NativeAdType.CONTENT
    override val meta: Map<String?, Any?>? = null

    init { listener.onAdLoaded() }

    override fun setAdEventListener(listener: NativeAdEventListener?) { eventListener = listener }

    override fun setImageLoadingListener(listener: NativeAdImageListener?) { imageListener = listener }

    override fun bindAd(nativeAdView: NativeAdView) {
        helper.unbindAd(nativeAdView) { it.setOnClickListener(null) }
        helper.findView<TextView>(nativeAdView, R.id.adTitle, true)?.text = assets.title
        nativeAdView.setOnClickListener { listener.onAdClicked(); eventListener?.onAdClicked() }
        nativeAdView.visibility = View.VISIBLE
        eventListener?.onAdLoaded()
        listener.onImpression()
        eventListener?.onImpression(null)
        val url = YandexComponent.imageUrl ?: return
        thread {
            val bitmap = helper.loadImage(listener.id, listener.placementId, url, "main", Dispatchers.IO)
            Handler(Looper.getMainLooper()).post {
                if (bitmap == null) return@post imageListener?.onImageLoadFailed() ?: Unit
                helper.findView<ImageView>(nativeAdView, R.id.adIcon, false)?.setImageBitmap(bitmap)
                imageListener?.onImageLoaded(helper.getMainColor(bitmap))
            }
        }
    }
}

private class StandInBanner(id: String, private val listener: MediationAdListener, private val view: View) : BaseAd(id), BannerAd {
    private var eventListener: BannerAdEventListener? = null

    init {
        listener.onAdLoaded()
        view.setOnClickListener { listener.onAdClicked(); eventListener?.onAdClicked() }
    }

    override fun setAdEventListener(listener: BannerAdEventListener?) { eventListener = listener }
    override fun getBanner() = view
    override fun setup() { listener.onImpression(); eventListener?.onImpression(null) }
    override fun destroy() {}
}

/** show() puts a plain view over the activity; a tap on it is a click and closes the ad. */
private abstract class StandInFullScreenAd(id: String, private val listener: MediationAdListener) : BaseAd(id) {
    init { listener.onAdLoaded() }

    abstract fun onShown()
    abstract fun onClicked()
    abstract fun onDismissed()

    fun show(activity: Activity) {
        val view = View(activity)
        view.setOnClickListener {
            listener.onAdClicked()
            onClicked()
            (view.parent as ViewGroup).removeView(view)
            listener.onCloseAd()
            onDismissed()
        }
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        listener.onImpression()
        onShown()
    }
}

private class StandInInterstitial(id: String, listener: MediationAdListener) : StandInFullScreenAd(id, listener), InterstitialAd {
    private var eventListener: InterstitialAdEventListener? = null
    override fun setAdEventListener(listener: InterstitialAdEventListener?) { eventListener = listener }
    override fun onShown() { eventListener?.onAdShown(); eventListener?.onImpression(null) }
    override fun onClicked() { eventListener?.onAdClicked() }
    override fun onDismissed() { eventListener?.onAdDismissed() }
}

private class StandInRewarded(id: String, private val listener: MediationRewardedAdListener) : StandInFullScreenAd(id, listener), RewardedAd {
    private var eventListener: RewardedAdEventListener? = null
    override fun setAdEventListener(listener: RewardedAdEventListener?) { eventListener = listener }
    override fun onShown() { eventListener?.onAdShown(); eventListener?.onImpression(null) }
    override fun onClicked() { eventListener?.onAdClicked() }
    override fun onDismissed() {
        listener.onReward()
        eventListener?.onReward(Reward("reward"))
        eventListener?.onAdDismissed()
    }
}

private class StandInAppOpen(id: String, listener: MediationAdListener) : StandInFullScreenAd(id, listener), AppOpenAd {
    private var eventListener: AppOpenAdEventListener? = null
    override fun setAdEventListener(listener: AppOpenAdEventListener?) { eventListener = listener }
    override fun onShown() { eventListener?.onAdShown(); eventListener?.onImpression(null) }
    override fun onClicked() { eventListener?.onAdClicked() }
    override fun onDismissed() { eventListener?.onAdDismissed() }
}
