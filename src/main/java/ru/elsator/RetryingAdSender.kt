/*
 * Sends a list of byte payloads to a remote endpoint and retries on timeouts and non-final
 * responses. sendWithRetry packs the parts with encodeParts into one length-prefixed body and
 * posts it through the EnvelopeApi that createApi builds once per instance. The wait before each
 * retry comes from the Retry-After header or, failing that, from retryDelays. A 400 or 413
 * response counts as a bad payload: it is reported as an error event through the shared event
 * cache and treated as handled.
 */
package ru.elsator

import android.content.Context
import android.util.Log
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import retrofit2.Retrofit

internal class RetryingAdSender(
    context: Context,
) {
    private val api = createApi()

    // Задержки между повторными попытками, в секундах
    private val retryDelays: List<Int> = listOf(
        1,
        5,
        15,
        30,
        45,
        60
    )

    /**
     * Пробует отправить запрос
     *
     * Повторяет запрос при таймауте соединения и при ответе с кодом, отличным от 200, 400 и 413.
     * Задержку перед повтором задаёт заголовок Retry-After, а без него — очередной элемент [retryDelays]
     *
     * @return `true`, если сервер принял запрос или отклонил файл как некорректный
     */
    suspend fun sendWithRetry(
        list: List<ByteArray>,
    ): Boolean {
        // At most seven attempts; with no Retry-After header, the waits before attempts two to
        // seven are 1, 5, 15, 30, 45 and 60 seconds.
        var attemptsLeft = 7

        var serverWait = 0
        var nextDelayIndex = 0
        while (attemptsLeft > 0) {
            if (serverWait != 0) {
                Logger.log(
                    level = Log.DEBUG,
                    tag = "AnalyticsAds",
                    message = "Retry request after ${serverWait}s",
                )
                // Zero means no wait, which is always the case for the first attempt.
                delay(serverWait * 1000L)
            }
            attemptsLeft--

            val result = runCatching {
                // The body is re-encoded from the same list on every attempt.
                val requestBody = encodeParts(list).toRequestBody()

                val response: Response<Void> = api.sendEnvelope(requestBody)

                // Reset once a response arrives, so an earlier wait is reused only if the header
                // or the delay list sets it again.
                serverWait = 0

                when (response.code()) {
                    200 -> return true
                    400, 413 -> {
                        val e = IllegalArgumentException("Incorrect file")
                        val source = "cacheError"
                        val details = buildMap<String, String> {
                            put("source", "sendFile")
                            put("details", response.raw().buildErrorDescription())
                        }
                        Logger.log(
                            level = Log.DEBUG,
                            tag = "AdsSdk",
                            message = "Reporting error event: $source, $details, ${e.stackTraceToString()}",
                        )

                        // The report is launched in the cache's own scope and not awaited, so
                        // returning true does not wait for it; when there is no cache, the error
                        // is only logged.
                        Analytics.tracker?.let { cache ->
                            cache.scope.launch { cache.sendErrorEvent(e, source, details) }
                        }
                        return true // Если файл не корректный, нет смысла повторять запрос
                    }

                    else -> Unit
                }

                // A positive Retry-After value in seconds overrides the list and restarts it:
                // after a header of 10, the next wait taken from the list is 1 second again.
                // Missing, non-numeric or non-positive values fall through to the list.
                val retryAfter = response.headers()["Retry-After"]?.toIntOrNull()
                if (retryAfter != null && retryAfter > 0) {
                    nextDelayIndex = 0
                    serverWait = retryAfter
                }
            }

            // Any exception other than cancellation or a timeout, including a failure while
            // encoding, ends the method with false and no further attempts.
            val rethrow = result.exceptionOrNull()
            when {
                rethrow == null -> {
                }

                // Coroutine cancellation is passed on rather than treated as a failed attempt.
                rethrow is CancellationException -> throw rethrow

                rethrow is SocketTimeoutException -> {
                    // Обработка случая, когда произошел таймаут соединения
                    serverWait = 0
                }

                else -> return false
            }

            // Если сервер не указал задержку, берём следующую из списка
            if (serverWait == 0) {
                // Once the list is used up the wait stays zero. With seven attempts and six
                // delays, this happens only after the last attempt.
                retryDelays.getOrNull(nextDelayIndex++)?.let<Int, Unit> { serverWait = it }
            }
        }

        return false
    }

    companion object {

        /**
         * Example: parts of 3 and 5 bytes give a 16-byte array, laid out as the 4-byte
         * little-endian length 3, those 3 bytes, the length 5, then those 5 bytes. The buffer is
         * sized exactly, so array() has no unused tail.
         */
        private fun encodeParts(envelopePlain: List<ByteArray>): ByteArray {
            // Каждая часть записывается как длина (Int, little-endian) и её байты
            val totalSize = envelopePlain.sumOf { it.size + Int.SIZE_BYTES }

            val byteBuffer = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN)

            for (element in envelopePlain) {
                byteBuffer.putInt(element.size)
                byteBuffer.put(element)
            }

            return byteBuffer.array()
        }

        fun createApi(): EnvelopeApi {
            // Connect, write and read are each limited to 10 seconds, and exceeding one shows up
            // as the SocketTimeoutException that sendWithRetry retries.
            val httpClient = OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(RequestInterceptor { chain -> chain.proceed(chain.request()) })
                .build()
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("elsator.ads.errorsUrl") ?: "https://errors-save.ads.example/api/1/")
                .client(httpClient)
                .build()

            return retrofit.create(EnvelopeApi::class.java)
        }
    }

}
