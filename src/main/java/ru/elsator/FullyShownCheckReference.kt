package ru.elsator

import ru.elsator.presentation.BaseView

/**
 * A callback that runs updateFullyShown on its receiver. The receiver must be a BaseView or the
 * cast throws.
 */
internal class FullyShownCheckReference(
    @param:Suppress("UnusedPrivateProperty")
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as BaseView).updateFullyShown()
    }
}
