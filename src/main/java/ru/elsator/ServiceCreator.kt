/*
 * Creates the AdApi service from the module's Retrofit instance on each call.
 */
package ru.elsator

internal class ServiceCreator(
    private val component: NetworkModule
) : () -> AdApi {
    override fun invoke(): AdApi {
        return component.createRetrofit().create(AdApi::class.java)
    }
}
