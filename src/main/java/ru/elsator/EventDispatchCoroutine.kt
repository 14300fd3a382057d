package ru.elsator

/**
 * A no-argument callback that asks the event cache to send, passing the EVENT trigger.
 */
internal class EventDispatchCoroutine(
    @param:Suppress("UnusedPrivateProperty")
    private val host: EventCache,
) : () -> Unit {
    override fun invoke() {
        host.triggerSend(SendTrigger.EVENT)
    }
}
