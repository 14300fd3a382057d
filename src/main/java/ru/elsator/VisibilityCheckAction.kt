/*
 * Detaches the dialog's activity only when the dialog is both immediate and resumed.
 */
package ru.elsator

internal class VisibilityCheckAction(private val owner: BuzzAdDialog) : () -> Unit {
    override fun invoke() {
        if (owner.immediate && owner.isResumed) owner.detachActivity()
    }
}
