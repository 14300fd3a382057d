/*
 * Zero-argument action that triggers the instream ad's click handling.
 */
package ru.elsator

class LoadAction(
    private val target: InstreamAdImpl
) : () -> Unit {
    override fun invoke() {
        target.handleAdClick()
    }
}
