/*
 * Supplier that creates a new WindowFocusObserver on every call and never shares one.
 */
package ru.elsator

internal object NewInstanceSupplier : () -> WindowFocusObserver {
    override fun invoke(): WindowFocusObserver {
        return WindowFocusObserver()
    }
}
