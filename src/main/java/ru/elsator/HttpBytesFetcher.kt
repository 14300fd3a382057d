/*
 * Downloads a URL's body as bytes inside a cancellable coroutine. It uses the shared OkHttpClient
 * taken from the SDK components.
 */
package ru.elsator

import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request

internal class HttpBytesFetcher(private val url: String) {

    private val client: OkHttpClient = SdkInitializer.requireComponents().getProperty(OkHttpClient::class)

    /**
     * A failed status, a null body or an empty body each become an exception. Cancellation is
     * handed to CallCanceller together with the call.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun fetchBytes() = suspendCancellableCoroutine<ByteArray> { impl ->
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        val call = client.newCall(request)
        impl.invokeOnCancellation(CallCanceller(call))
        try {
            when {
                // If the coroutine was cancelled before the blocking execute starts, the call is
                // cancelled and the block returns without resuming.
                !impl.isActive -> {
                    call.cancel()
                    return@suspendCancellableCoroutine
                }
            }
            call.execute().use { response ->
                when {
                    !response.isSuccessful -> throw ResponseException(response.buildErrorDescription())
                }
                val byteArray = response.body?.bytes() ?: throw ResponseBodyNullException()
                when {
                    byteArray.isEmpty() -> throw EmptyByteArrayException()
                }
                // The coroutine is resumed only while it is still active, and any exception thrown
                // by resume is only logged.
                if (impl.isActive) {
                    try {
                        impl.resume(byteArray)
                    } catch (e: Exception) {
                        Logger.log(throwable = e)
                    }
                }
            }
        } catch (e: Throwable) {
            var newException = e
            // A timeout is rethrown with the client's connect and read timeouts added to its
            // message, keeping the original stack trace.
            if (e is SocketTimeoutException) {
                newException = SocketTimeoutException(
                    "\u0421onnect/read timeout - ${client.connectTimeoutMillis}/${client.readTimeoutMillis} ms, ${e.message}",
                )
                newException.stackTrace = e.stackTrace
            }
            if (impl.isActive) {
                impl.resumeWithException(newException)
            }
        } finally {
            call.cancel()
        }
    }
}
