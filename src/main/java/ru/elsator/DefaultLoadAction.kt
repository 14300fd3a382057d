/*
 * Deferred load step that asks the provider for a listener with the fixed arguments 1 and
 * "null_null", and returns whatever the provider creates.
 */
package ru.elsator

internal class DefaultLoadAction(
    private val provider: MediationLoaderProvider,
    private val config: MediatorConfig,
    private val placement: AdPlacement,
    private val callback: (Any?, Any?) -> Any?
) : () -> Any? {
    override fun invoke(): Any? {
        return provider.createListener(config, placement, 1, "null_null", callback)
    }
}
