/*
 * Bridges the callback-based mediation loader into a suspend call that ends with the loader's
 * Result.
 */
package ru.elsator

import kotlinx.coroutines.suspendCancellableCoroutine
import ru.elsator.ads.common.BaseAd
import ru.elsator.mediation.MediationAdLoader
import ru.elsator.mediation.MediationRequest

internal suspend fun MediationAdLoader.awaitLoad(request: MediationRequest): Result<List<BaseAd>> =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation(
            handler = LoaderCancelHandler(
                loader = this
            )
        )
        // If the coroutine was cancelled before this point, the loader never starts.
        if (continuation.isActive) {
            start(
                request = request,
                onFinish = SafeResumeFunction(
                    continuation = continuation
                )
            )
        }
    }
