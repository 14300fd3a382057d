/*
 * Bridges the callback-based mediation loader into a suspend call that ends with the loader's
 * Result.
 */
package ru.elsator

import kotlinx.coroutines.suspendCancellableCoroutine
import ru.elsator.mediation.MediationAdLoader
import ru.elsator.mediation.MediationRequest

internal suspend fun MediationAdLoader.MediationLoadCoroutine(request: MediationRequest): Result<Any> =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation(
            handler = LoaderCancelHandler(
                mediationAdLoader = this
            )
        )
        // If the coroutine was cancelled before this point, the loader never starts.
        if (continuation.isActive) {
            start(
                request = request,
                continuation = SafeResumeFunction(
                    continuation = continuation
                )
            )
        }
    }
