/*
 * Module supplying the network and storage pieces the ad code depends on: an AdApi, an OkHttp
 * client and interceptor, an ad cache and a settings store.
 */
package ru.elsator

import okhttp3.OkHttpClient

interface AdsDependencies : Module {
    val adsApi: AdApi
    val requestInterceptor: RequestInterceptor
    val sessionStore: UserAgentStore
    val settingsStore: SettingsStore
    val httpClient: OkHttpClient
}
