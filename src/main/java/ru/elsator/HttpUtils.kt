/*
 * HTTP helpers: body-level request logging, sorting failures into retryable or not, and building a
 * short error text from a response. For isRetryableError, the order of branches matters:
 * ConnectException is tested before its parent SocketException, and SocketTimeoutException always
 * counts as retryable. For example, a SocketException with the message "Connection reset" contains
 * "reset" and is not retried.
 */
package ru.elsator

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException

internal fun OkHttpClient.Builder.addLoggingInterceptor() {
    // Full bodies are logged, each message going through logLongMessage.
    val logger = HttpLoggingInterceptor(::logLongMessage)
    logger.level = HttpLoggingInterceptor.Level.BODY
    addInterceptor(logger)
}

// Unknown-host and response errors fall back to the given default; cancellations are never retried
internal fun Throwable.isRetryableError(default: Boolean) = when (this) {
    is CancellationException -> false
    is ResponseException -> default
    is ConnectException -> this is SocketTimeoutException || messageContainsNone(listOf("canceled", "cancelled", "interrupted"))
    is SocketException -> messageContainsNone(listOf("closed", "canceled", "cancelled", "reset", "broken pipe", "abort"))
    is InterruptedIOException -> this is SocketTimeoutException || messageContainsNone(listOf("canceled", "cancelled", "interrupted"))
    is UnknownHostException -> default
    else -> true
}

// True when there is no message or its lowercase form contains none of the keywords
private fun Throwable.messageContainsNone(keywords: List<String>): Boolean {
    // A missing message counts as containing none of the keywords.
    val current = message?.lowercase() ?: return true
    return keywords.none { current.contains(it) }
}

internal inline fun Response.buildErrorDescription(): String {
    val reason: String? = headers["X-Reason"]
    var description: String? = runCatching {
        body?.use { responseBody ->
            with(responseBody.source()) {
                // Buffers up to 2048 bytes without throwing on a shorter body, then reads a copy
                // of the buffer; use closes the body afterwards.
                request(2048)
                buffer.clone().readUtf8()
            }
        }?.replace("[\\r\\n]+".toRegex(), "")?.trim()
    }.getOrNull()
    // Newlines are stripped, and a failed read leaves description null. Example: code 500, body
    // "{\"e\":1}" and X-Reason "quota" give "HTTP 500: {\"e\":1}: quota".
    return buildString {
        append("HTTP ").append(code)
        if (description != null) append(": ", description)
        if (reason != null) append(": ", reason)
    }
}

internal fun logLongMessage(message: String) {
    try {
        // Each line goes through JsonPrettyPrinter on its own; a JSONException from any line makes
        // the whole message be logged unchanged.
        val text = message.split('\n').joinToString(separator = "\n", transform = JsonPrettyPrinter)
        Logger.logDebug(text, "HttpLogging")
    } catch (_: JSONException) {
        Logger.logDebug(message, "HttpLogging")
    }
}
