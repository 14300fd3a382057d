/*
 * Click callback that opens the ad link of an AdView with the clicked view's context.
 */
package ru.elsator

import android.view.View

internal class LinkClickHandler(private val adView: AdView) : ((View) -> Unit) {
    override fun invoke(view: View) {
        adView.openLink(view.context)
    }
}
