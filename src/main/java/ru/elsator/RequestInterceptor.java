/*
 * OkHttp interceptor type, so implementations can sit in a client's interceptor chain.
 */
package ru.elsator;

import okhttp3.Interceptor;

public interface RequestInterceptor extends Interceptor {
}
