/*
 * Refreshes the dialog's callback, then finishes the activity, when invoked as a no-argument
 * function.
 */
package ru.elsator

import android.app.Activity

internal class FinishActivityAction(
    private val dialog: BuzzAdDialog,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        dialog.callback.onAdDismissed()
        activity.finish()
    }
}
