/*
 * Marks the reward as skipped, then dismisses the skip dialog on click.
 */
package ru.elsator

import android.view.View

internal class SkipClickHandler(private val dialog: SkipRewardDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.rewardSkipped = true
        dialog.dismiss()
    }
}
