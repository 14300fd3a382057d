/*
 * Creates the AdApi service from the module's Retrofit instance on each call.
 */
package ru.elsator

class ServiceCreator(
    private val component: NetworkModule
) : () -> AdApi {
    override fun invoke(): AdApi {
        return NetworkModule.getRetrofit(component).create(AdApi::class.java)
    }
}
