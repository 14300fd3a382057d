/*
 * Click callback that asks an AdView to open its link with the clicked view's context.
 */
package ru.elsator

import android.view.View

internal class ViewClickHandler(private val adView: AdView) : ((View) -> Unit) {
    override fun invoke(view: View) {
        adView.openLink(view.context)
    }
}
