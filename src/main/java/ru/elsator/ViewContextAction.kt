/*
 * Click handler that opens the controller's link using the clicked view's context.
 */
package ru.elsator

import android.view.View

internal class ViewContextAction(private val controller: AdView) : (View) -> Unit {
    override fun invoke(v: View) {
        controller.openLink(v.context)
    }
}
