/*
 * Adapts a Boolean callback so each shown-state change is forwarded to
 * NativeAdImpl.onViewVisibilityChanged.
 */
package ru.elsator

internal class ViewShownChangedRef(
    private val receiver: NativeAdImpl
) : (Boolean) -> Unit {
    override fun invoke(isShown: Boolean) {
        receiver.onViewVisibilityChanged(isShown)
    }
}
