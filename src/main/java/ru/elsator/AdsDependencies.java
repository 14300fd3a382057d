/*
 * Module supplying the network and storage pieces the ad code depends on: an AdApi, an OkHttp
 * client and interceptor, an ad cache and a settings store.
 */
package ru.elsator;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public interface AdsDependencies extends Module {
    @NotNull
    AdApi getEventSink();
    @NotNull
    RequestInterceptor getRequestInterceptor();
    @NotNull
    AdCache getSessionStore();
    @NotNull
    SettingsStore getSettingsStore();
    @NotNull
    OkHttpClient getHttpClient();
}
