/*
 * Loads native ads on the IO dispatcher and delivers either the ads or an error to a listener on
 * the main thread. loadAds creates a lazily started job that obtains a request provider and runs
 * requestAds. The job starts at once if the SDK is initialized; otherwise it starts after
 * initialization completes. cancelLoading clears the listener and cancels the job, so a result
 * arriving later is not delivered.
 */
package ru.elsator

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.elsator.ads.common.BaseAd
import ru.elsator.ads.error.AdError

internal class BaseAdsLoader(var listener: AdsLoadListener?) {

    var adSource: AdRequestProvider? = null
    private val scope = CoroutineScope(Dispatchers.IO)
    var loadJob: Job? = null

    fun loadAds(
        adRequest: AdPlacement,
        contextLoadLambda: (suspend () -> AdError?)?
    ) {
        // A call made while the previous job is still running or not yet started is ignored; a
        // null job never blocks a call.
        if (loadJob?.isCompleted == false) return

        loadJob = scope.launch(start = CoroutineStart.LAZY) {
            loadAdCoroutine(this@BaseAdsLoader, contextLoadLambda, adRequest)
        }

        if (!SdkInitializer.initialized) {
            // The weak reference keeps the wait for initialization from holding the loader. If the
            // loader was collected or the job was cancelled, nothing starts.
            InitializationCompletionJob(WeakReference(this)).run()
        } else {
            loadJob?.start()
        }
    }

    fun cancelLoading(reason: BaseAdsLoaderCommand) {
        listener = null
        loadJob?.cancel(
            cause = CancellationException("Cancellation: ${reason.name.lowercase()}")
        )
        // Clearing the job lets the next loadAds call create a new one.
        loadJob = null
    }

    companion object {

        suspend fun requestAds(
            loader: BaseAdsLoader,
            request: AdPlacement
        ) {
            var ads: List<BaseAd> = emptyList()
            var error: AdError? = null
            try {
                // A null source yields no result, which ends as a NoAds error.
                val result = loader.adSource?.loadAds(request)
                if (result != null) {
                    ads = result.getOrNull() ?: emptyList()
                    val exception: Throwable? = result.exceptionOrNull()
                    if (exception != null) {
                        // IOException becomes a network error, ResponseException a response error,
                        // AdLoadException an internal error, and anything else an unknown error.
                        error = when (exception) {
                            is IOException -> AdError.NetworkError("Network is unavailable")
                            is ResponseException -> AdError.ResponseError(exception.message)
                            is AdLoadException -> AdError.InternalError(exception.message)
                            else -> AdError.UnknownError(exception.message)
                        }
                    }
                }
                // A successful but empty result is also reported as a failure.
                if (error == null && ads.isEmpty()) {
                    error = AdError.NoAds("There are no ads")
                }
            } finally {
                // Runs on Main even if loading throws or is cancelled; the listener is read here,
                // so one cleared by cancelLoading gets no callback.
                withContext(NonCancellable + Dispatchers.Main) {
                    AdsLoadedNotifier(loader, error, ads).notifyListener()
                }
            }
        }
    }
}
