/*
 * Builds a fresh OkHttp client on each call, with a 15 second connect timeout and a 20 second read
 * timeout.
 */
package ru.elsator

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientFactory : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .build()
    }
}
