/*
 * On click, closes the ad through the activity captured at construction and ignores the clicked
 * view.
 */
package ru.elsator

import android.app.Activity
import android.view.View

internal class CloseClickAction(private val owner: AdView, private val activity: Activity) : (View) -> Unit {
    override fun invoke(v: View) = owner.closeAd(activity)
}
