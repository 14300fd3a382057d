/*
 * Adapts the provider's listener factory to a (position, extra) function, with the loader config,
 * placement and events-info reference fixed for every call.
 */
package ru.elsator

internal class NativeListenerFactoryFunction(private val factory: MediationLoaderProvider, private val loader: MediatorConfig, private val request: AdPlacement) : (Int, String) -> MediationAdListenerImpl {
    override fun invoke(position: Int, extra: String): MediationAdListenerImpl = MediationLoaderProvider.createListener(
        loader,
        request,
        position,
        extra,
        EventsInfoConstructorRef
    )
}
