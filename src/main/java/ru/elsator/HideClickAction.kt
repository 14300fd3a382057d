/*
 * Click handler that closes an InfoAdDialog and marks it as closed by the user before dismissing
 * it.
 */
package ru.elsator

import android.view.View

internal class HideClickAction(private val dialog: InfoAdDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.closedByUser = true
        dialog.dismiss()
    }
}
