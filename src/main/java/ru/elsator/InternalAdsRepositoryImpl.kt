/*
 * Turns creatives fetched for an ad entry into ready ad objects, choosing the mapping by the
 * concrete placement class. NativeAdImpl and VideoAdImpl placements wrap every matching item. The
 * rewarded, interstitial and app-open paths take only the first AdResponse, and the rewarded and
 * interstitial ones first cache its media through cacheVideo. Web banners are built on the main
 * thread by loadBanner, which checks the reported size, configures a script-enabled web view and
 * loads the markup. Every successful list then receives the placement's night-mode flag, and when
 * nothing matches the result is a NoContentException failure rather than an empty list.
 */
package ru.elsator

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ru.elsator.ads.common.BaseAd

/**
 * Holds only the serializer that supplies raw creatives, so no state is carried between calls.
 */
internal class InternalAdsRepositoryImpl(private val mapResponse: CreativeReader) : InternalAdsRepository {

    override suspend fun mapAdResponses(
        entry: AdEntry,
        placement: AdPlacement,
    ): Result<List<BaseAd>> {
        val adTypeName = AdTypeNames.getAdTypeName(placement)
        // The fetched list is untyped, and each branch keeps only the element class it expects, so
        // items of other classes are silently ignored.
        val fetchedContents = mapResponse.fetchCreatives(entry, adTypeName)
        val result: Result<List<BaseAd>> = when (placement) {

            is NativePlacement -> {
                val filterIsInstance = fetchedContents.filterIsInstance<AdResponse>()
                val nativeAds = filterIsInstance.map { ad -> NativeAdImpl(ad) }
                // For example, three AdResponse items give three NativeAdImpl objects, and zero
                // items give a NoContentException failure.
                if (nativeAds.isNotEmpty()) Result.success(nativeAds)
                else Result.failure(NoContentException())
            }

            is RewardedPlacement -> mapFirstRewardedAd(fetchedContents)
            is InstreamPlacement -> {
                val filterIsInstance = fetchedContents.filterIsInstance<NativeAdData>()
                if (filterIsInstance.isEmpty())
                    Result.failure(NoContentException())
                else
                    Result.success(filterIsInstance.map { adapter ->
                        with(adapter) {
                            // The two float and two int arguments are always zero here; only
                            // domain, title and description come from the item itself.
                            VideoAdImpl(adapter, 0.0f, 0.0f, domain, title, description, 0, 0)
                        }
                    })
            }

            is InterstitialPlacement -> mapFirstInterstitialAd(fetchedContents)
            is AppOpenPlacement -> {
                val filterIsInstance = fetchedContents.filterIsInstance<AdResponse>()
                // Only the first AdResponse is used and any later ones are dropped.
                val appOpenAd = filterIsInstance.firstOrNull()?.let { adResponseItem ->
                    AppOpenAdImpl(adResponseItem)
                }
                if (appOpenAd != null)
                    Result.success(value = listOf(appOpenAd))
                else
                    Result.failure(NoContentException())
            }

            is BannerPlacement -> {
                // Building and configuring the web view touches Android views, so loadBanner runs
                // on the main dispatcher.
                withContext(Dispatchers.Main) {
                    loadBanner(this@InternalAdsRepositoryImpl, fetchedContents, placement.context, placement.width, placement.height)
                }
            }
        }
        // Night mode is applied after the when so every branch shares it; each ad is cast to
        // EventAd, so every branch has to produce EventAd instances.
        if (result.isSuccess) {
            result.getOrThrow().forEach { ad ->
                ad as EventAd
                ad.isNight = placement.adParams.isNightMode
            }
        }
        return result
    }

    /**
     * Caches the first AdResponse's media and wraps it in a single InterstitialAdImpl, passing any
     * caching failure through unchanged.
     */
    private suspend fun mapFirstInterstitialAd(responses: List<*>): Result<List<InterstitialAdImpl>> {
        val filterIsInstance = responses.filterIsInstance<AdResponse>()
        val firstResponse =
            filterIsInstance.firstOrNull() ?: return Result.failure(NoContentException())
        val cachedVideo = cacheVideo(firstResponse)
        return if (cachedVideo.isSuccess)
            Result.success(listOf(InterstitialAdImpl(cachedVideo.getOrThrow())))
        else
            Result.failure(cachedVideo.exceptionOrNull()!!)
    }

    /**
     * Same flow as mapFirstInterstitialAd, but the cached response is wrapped in a RewardedAdImpl.
     */
    private suspend fun mapFirstRewardedAd(adResponses: List<*>): Result<List<RewardedAdImpl>> {
        val adResponseItems = adResponses.filterIsInstance<AdResponse>()
        val firstResponse = adResponseItems.firstOrNull() ?: return Result.failure(NoContentException())
        val cached = cacheVideo(adResponse = firstResponse)
        return if (cached.isSuccess) Result.success(
            listOf(
                RewardedAdImpl(cached.getOrThrow())
            )
        ) else Result.failure(cached.exceptionOrNull()!!)
    }

    /**
     * Images are loaded first and video is then written to the shared cache. Only a BitmapImage
     * whose bitmap is still null fails; the video path returns success once the suspension
     * resumes, even if caching threw.
     */
    private suspend fun cacheVideo(adResponse: AdResponse): Result<AdResponse> {
        if (adResponse.media is BitmapImage || adResponse.mediaImage != null) {
            val info = adResponse.info
            ImageLoader(info.placementId, info.creativeId.toString(), info.impressionId).run {
                // coroutineScope returns only after every coroutine started inside it finishes, so
                // the work for the main and icon pairs is done before the bitmap check;
                // listOfNotNull drops whichever of the two is absent.
                coroutineScope {
                    LaunchPerPairCoroutine(
                        listOfNotNull(
                            (adResponse.media as? BitmapImage)?.to("main"),
                            adResponse.mediaImage?.to("icon")
                        ),
                        this@run
                    ).invoke(this)
                }
            }
        }

        when (val media = adResponse.media) {
            is BitmapImage -> if (media.bitmap == null) {
                // A null bitmap after the loading step means the main image could not be obtained.
                return Result.failure(AdLoadException("Failed to load image"))
            }

            is MediaFileWithEvents -> {
                val url = media.mediaFile.url
                val cache = SdkInitializer.requireComponents().getProperty(Cache::class)
                val appContext = SdkInitializer.requireComponents().getProperty(Context::class)
                val cacheDataSourceFactory =
                    DefaultDataSource.Factory(appContext, DefaultHttpDataSource.Factory())
                // Reads go through the shared cache with an upstream fallback;
                // FLAG_IGNORE_CACHE_ON_ERROR makes the data source bypass the cache after a cache
                // error instead of failing the read.
                val cacheDataSource =
                    CacheDataSource.Factory()
                        .setCache(cache)
                        .setUpstreamDataSourceFactory(cacheDataSourceFactory)
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR).createDataSource()
                // Suspends until a callback given the continuation resumes it. The writer sits in
                // an ObjectRef because the timer action and the cancellation handler are created
                // before the writer exists and read it later.
                suspendCancellableCoroutine<Unit>(block = { continuation ->
                    val cw = Ref.ObjectRef<CacheWriter?>()
                    val countdownTimer =
                        CountdownTimer(
                            5000L,
                            CancelWriterAndResume(cw, continuation)
                        )
                    val listener = CacheProgressListener(countdownTimer, continuation)
                    continuation.invokeOnCancellation(CacheWriterCancelAction(countdownTimer, cw))
                    cw.element =
                        CacheWriter(
                            cacheDataSource,
                            DataSpec(Uri.parse(url)),
                            null,
                            listener
                        )
                    countdownTimer.resume()
                    try {
                        val cacheWriter = cw.element
                        // CacheWriter.cache() blocks while it reads, and the suspend block runs
                        // synchronously on the calling thread.
                        cacheWriter?.cache()
                    } catch (e: Exception) {
                        Logger.log(
                            level = Log.DEBUG,
                            tag = "ElsatorAds",
                            throwable = e
                        )
                        // On failure the timer is stopped and the coroutine is resumed so the
                        // caller does not stay suspended; isActive avoids a second resume if a
                        // callback already resumed it, and any resume error is only logged.
                        countdownTimer.release()
                        if (continuation.isActive) {
                            try {
                                continuation.resume(Unit)
                            } catch (resumeError: Exception) {
                                Logger.log(
                                    level = Log.DEBUG,
                                    tag = "ElsatorAds",
                                    throwable = resumeError
                                )
                            }
                        }
                    }
                })
            }
        }
        // This line is also reached after a video caching error, because the catch path resumes
        // normally.
        return Result.success(adResponse)
    }

    companion object {
        suspend fun loadBanner(
            loader: InternalAdsRepositoryImpl,
            responses: List<*>,
            context: Context,
            width: Int,
            height: Int,
        ): Result<List<WebBannerAd>> {
            // Only the first AdMarkupInfo is used.
            val infos = responses.filterIsInstance<AdMarkupInfo>()
            val adResponse = infos.firstOrNull() ?: return Result.failure(NoContentException())
            val bannerWidth = adResponse.width
            val bannerHeight = adResponse.height
            // The size must be positive and fit the requested slot. For example, a 320x50 banner
            // for a 300x250 request fails because 320 > 300, while a 300x250 banner for a 320x480
            // request passes.
            val message = if (bannerWidth <= 0 || bannerHeight <= 0) {
                "The size of the uploaded banner is ${adResponse.width}x${adResponse.height}"
            } else if (bannerWidth > width || bannerHeight > height) {
                "The size of the uploaded banner ${adResponse.width}x${adResponse.height} is larger than the requested one ${width}x${height}"
            } else {
                null
            }
            if (message != null)
                return Result.failure(AdLoadException(message))
            // Constructing a web view can throw when the device has no usable WebView, so that
            // case is returned as an ordinary failure.
            val bannerWebView = try {
                VisibilityWebView(context, null, 0)
                    .apply {
                        // The view takes the banner's own size converted from dp to pixels and is
                        // centred in its parent.
                        layoutParams =
                            FrameLayout.LayoutParams(adResponse.width.dpToPx(), adResponse.height.dpToPx())
                                .apply {
                                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                                }
                    }
            } catch (e: Throwable) {
                return Result.failure(Exception("Web view is not supported"))
            }
            val jsBridge = JsMessageBridge()
            val adWebViewClient = AdWebViewClient(adResponse.info)
            bannerWebView.setBackgroundColor(0)
            bannerWebView.settings.javaScriptEnabled = true
            // The bridge is exposed to page JavaScript as a named object and is later handed to
            // WebBannerAd along with the view.
            bannerWebView.addJavascriptInterface(jsBridge, "elsatorMraid")
            bannerWebView.setWebViewClient(adWebViewClient)
            bannerWebView.setWebChromeClient(SilentWebChromeClient())
            val markup = adResponse.markup

            val htmlLoader = WebViewHtmlLoader()

            // The markup is prefixed with the mraid.js script tag and a style that removes the
            // body margin, so the creative fills a view of its own size.
            val result = htmlLoader.loadHtml(
                webView = bannerWebView,
                client = adWebViewClient,
                html = with(markup) {
                    """<script src="https://appassets.androidplatform.net/mraid.js"></script>
<style type="text/css">
    body {
        margin: 0;
    }
</style>$this"""
                }
            )
            // No ad will own the view after a failed load, so it is detached from its client,
            // stripped of JavaScript, blanked and destroyed.
            if (!result.isSuccess) {
                bannerWebView.webViewClient = WebViewClient()
                bannerWebView.settings.javaScriptEnabled = false
                bannerWebView.loadUrl("about:blank")
                bannerWebView.destroy()
            }
            return if (result.isSuccess) {
                result.getOrThrow()
                Result.success(
                    listOf(
                        WebBannerAd(
                            adInfo = adResponse.info,
                            juristicInfo = adResponse.juristicInfo,
                            bannerView = bannerWebView,
                            jsInterface = jsBridge,
                            webViewClient = adWebViewClient
                        )
                    )
                )
            } else Result.failure(result.exceptionOrNull()!!)
        }
    }
}
