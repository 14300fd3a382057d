/*
 * Runs when the dialog's entry animation ends: the detach that resumeAd put off while the
 * dialog was animating (wasAnimating) runs now, if the activity is still resumed.
 */
package ru.elsator

internal class VisibilityCheckAction(private val owner: BuzzAdDialog) : () -> Unit {
    override fun invoke() {
        if (owner.wasAnimating && owner.isResumed) owner.resumeAd()
    }
}
