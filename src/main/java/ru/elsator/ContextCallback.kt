/*
 * On click, opens the dialog's link with the clicked view's context.
 */
package ru.elsator

import android.view.View

internal class ContextCallback(private val owner: BuzzAdDialog) : (View) -> Unit {
    override fun invoke(v: View) = owner.openLink(v.context)
}
