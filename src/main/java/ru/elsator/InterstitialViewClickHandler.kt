/*
 * Click callback that opens the owner ad view's link using the clicked view's context.
 */
package ru.elsator

import android.view.View

internal class InterstitialViewClickHandler(private val owner: InterstitialAdView) : Function1<View, Unit> {
    override fun invoke(v: View) {
        owner.openLink(v.context)
    }
}
