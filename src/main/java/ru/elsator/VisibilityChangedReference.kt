/*
 * Wraps InstreamAdImpl.visibilityChangedTo as a (Boolean) -> Unit and passes each visibility value
 * through unchanged.
 */
package ru.elsator

/**
 * Ссылка на [InstreamAdImpl.visibilityChangedTo] в виде функции.
 */
internal class VisibilityChangedReference(
    private val builder: InstreamAdImpl
) : (Boolean) -> Unit {
    
    override fun invoke(visible: Boolean): Unit {
        builder.visibilityChangedTo(visible)
    }
}
