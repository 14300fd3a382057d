/*
 * Supplies the SDK's network dependencies: the ad API is built once, lazily, through Retrofit on
 * its own OkHttp client with a 15-second call timeout and the user-agent interceptor. The settings
 * store, session store and interceptor getters build a new object on every read. The session store
 * and shared HTTP client look up the Context in SdkInitializer.components, so it must be
 * registered before these members are first read.
 */
package ru.elsator

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal class NetworkModule(private val debug: Boolean) : AdsDependencies {

    override val adsApi: AdApi by lazy(ServiceCreator(this))

    override val settingsStore: SettingsStore
        get() = DefaultSettingsStore()

    /**
     * Each read creates a new AdRequestContext and repeats the Context lookup, so callers never
     * share one instance.
     */
    override val sessionStore: UserAgentStore
        get() = AdRequestContext(SdkInitializer.requireComponents().getProperty(Context::class))

    override val httpClient: OkHttpClient by lazy(HttpClientFactory)

    override val requestInterceptor: RequestInterceptor
        get() = UserAgentInterceptor(sessionStore)

    internal fun createRetrofit(): Retrofit {
        val callTimeout = 15L
        // The call timeout covers the whole call, and this client is built separately from the
        // shared httpClient above.
        val builder = OkHttpClient.Builder()
            .callTimeout(callTimeout, TimeUnit.SECONDS)
            .addInterceptor(requestInterceptor)

        if (debug) {
            builder.addLoggingInterceptor()
            // Debug mode expects a registered application context
            SdkInitializer.requireComponents().getProperty(Context::class)
        }

        return Retrofit.Builder()
            .baseUrl(System.getProperty("elsator.ads.apiUrl") ?: "https://exchange.adnetwork.example/sdk/")
            .client(builder.build())
            .build()
    }

}
