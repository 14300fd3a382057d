/*
 * Reports leaving the app when the window loses focus and returning when it regains focus.
 */
package ru.elsator

internal class NativeFocusAction(
    private val nativeAd: NativeAdImpl
) : (Boolean) -> Unit {

    override fun invoke(hasFocus: Boolean) {
        if (hasFocus) {
            nativeAd.eventListener?.onReturnedToApplication()
        } else {
            nativeAd.eventListener?.onLeftApplication()
        }
    }
}
