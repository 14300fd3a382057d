/*
 * Callable wrapper that forwards every invocation to the receiver's bindNext.
 */
package ru.elsator

internal class BindNextReference(
    private val receiver: NativeWaterfallAdImpl
) : () -> Unit {
    override fun invoke() {
        receiver.bindNextAd()
    }
}
