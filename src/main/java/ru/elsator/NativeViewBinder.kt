package ru.elsator

import ru.elsator.ads.nativeads.view.NativeAdView

/**
 * When run, makes the owner's focusObserver observe the fixed native view. A NativeFocusAction bound to
 * the same owner is attached.
 */
internal class NativeViewBinder(
    @param:Suppress("UnusedPrivateProperty")
    private val owner: NativeAdImpl,
    private val view: NativeAdView,
) : () -> Unit {
    override fun invoke() {
        owner.focusObserver.observe(view, NativeFocusAction(owner))
    }
}
