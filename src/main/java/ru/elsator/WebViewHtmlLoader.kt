/*
 * Suspends until a WebView finishes loading the given HTML, fails, times out after 10 seconds or
 * is cancelled. All outcomes go through one ExceptionWrapper.
 */
package ru.elsator

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref

internal class WebViewHtmlLoader {

    suspend fun loadHtml(
        webView: VisibilityWebView,
        client: AdWebViewClient,
        html: String
    ) = suspendCancellableCoroutine<Result<Unit>> { continuation ->
        val countdownTimer = Ref.ObjectRef<CountdownTimer>()
        val wrapper = ContinuationResumer(countdownTimer, continuation)
        continuation.invokeOnCancellation(
            ExceptionWrapperCallback(wrapper)
        )
        countdownTimer.element = CountdownTimer(
            10000L, BannerTimeoutAction(wrapper)
        )
        // The load callback and the cancellation handler are set before loading starts, so no
        // early event is missed. The timer starts only after the load has been issued.
        client.loadCallback = wrapper
        webView.loadDataWithBaseURL(
            "https://ads-sdk.example/",
            html,
            "text/html",
            Charsets.UTF_8.name(),
            null
        )
        countdownTimer.element.resume()
    }
}
