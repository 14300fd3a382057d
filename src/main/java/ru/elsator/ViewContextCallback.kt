/*
 * Click callback that opens the owner ad's link using the clicked view's context.
 */
package ru.elsator

import android.view.View

internal class ViewContextCallback(
    private val owner: AdView
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        owner.openLink(view.context)
    }
}
