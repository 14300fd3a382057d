/*
 * Adds a User-Agent header to every outgoing request. It uses the context's cached value, or if
 * that is null loads one on the main dispatcher while blocking the request thread.
 */
package ru.elsator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private val userAgentStore: UserAgentStore
) : RequestInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val provider = userAgentStore as AdRequestContext
        val userAgent = provider.userAgent ?: runBlocking(Dispatchers.Main) { UserAgentLoader(provider).load() }
        return chain.proceed(builder.header("User-Agent", userAgent).build())
    }
}
