/*
 * Marks the skip dialog as rewarded and then dismisses it on click.
 */
package ru.elsator

import android.view.View

internal class SkipClickHandler(private val dialog: SkipRewardDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.rewarded = true
        dialog.dismiss()
    }
}
