/*
 * Deferred load step that asks the provider for a listener with the fixed arguments 1 and
 * "null_null", and returns whatever the provider creates.
 */
package ru.elsator

import ru.elsator.mediation.MediationAdListener

internal class DefaultListenerFactory<T : MediationAdListener>(
    private val provider: MediationLoaderProvider,
    private val config: MediatorConfig,
    private val placement: AdPlacement,
    private val callback: (EventsData, AdRequestData) -> T
) : () -> T {
    override fun invoke(): T {
        return MediationLoaderProvider.createListener(config, placement, 1, "null_null", callback)
    }
}
