/*
 * Click handler that dismisses the given dialog, whatever view was clicked.
 */
package ru.elsator

import android.view.View

internal class DismissOnClick(
    private val dialog: SkipRewardDialog
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        dialog.dismiss()
    }
}
