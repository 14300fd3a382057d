/*
 * On click, opens the ad view's link with the clicked view's context.
 */
package ru.elsator

import android.view.View

internal class ContextClickAction(private val owner: AdView) : (View) -> Unit {
    override fun invoke(v: View) = owner.openLink(v.context)
}
