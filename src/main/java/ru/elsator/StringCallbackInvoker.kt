package ru.elsator

/**
 * Sends its fixed string to the owner's messageHandler if one is set when invoked, and otherwise
 * does nothing.
 */
internal class StringCallbackInvoker(
    @param:Suppress("UnusedPrivateProperty")
    private val owner: JsMessageBridge,
    private val argument: String,
) : () -> Unit {
    override fun invoke() {
        owner.messageHandler?.invoke(argument)
    }
}
