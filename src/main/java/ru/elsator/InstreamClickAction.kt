/*
 * Zero-argument action that triggers the instream ad's click handling.
 */
package ru.elsator

internal class InstreamClickAction(
    private val target: InstreamAdImpl
) : () -> Unit {
    override fun invoke() {
        target.handleAdClickInternal()
    }
}
