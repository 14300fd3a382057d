/*
 * Runs an optional pre-check, then either sends the ad request or reports a failure. A non-null
 * error from block, or a failure while resolving the AdRequestProvider component, clears the
 * loader's active request. It also tracks an AdLoadFailedEvent and notifies the loader on the main
 * dispatcher.
 */
package ru.elsator

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elsator.ads.error.AdError

internal suspend fun loadAdCoroutine(
    loader: BaseAdsLoader,
    block: (suspend () -> AdError?)?,
    request: AdPlacement,
) {
    val error: AdError? = block?.invoke()
    if (error == null) {
        // The provider is resolved once and kept on the loader, so later calls reuse it.
        if (loader.adSource == null) {
            try {
                loader.adSource = SdkInitializer.requireComponents().getProperty(AdRequestProvider::class)
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops instead of being reported as a
                // load failure.
                if (e is CancellationException) {
                    throw e
                }

                Logger.log(Log.ERROR, throwable = e)

                val placementId = request.placementId
                val adType = AdTypeNames.getAdTypeName(request)
                val err = AdError.InternalError(e.message)
                loader.loadJob = null
                Analytics.sendEvent(AdRequestEvent(placementId, adType, err.message))
                withContext(Dispatchers.Main) {
                    AdsFailedNotifier(loader, err).invokeSuspend()
                }
                return
            }
        }
        BaseAdsLoader.requestAds(loader, request)
        return
    }

    val placementId = request.placementId
    val adType = AdTypeNames.getAdTypeName(request)
    loader.loadJob = null
    Analytics.sendEvent(AdRequestEvent(placementId, adType, error.message))
    withContext(Dispatchers.Main) {
        AdsFailedNotifier(loader, error).invokeSuspend()
    }
}
