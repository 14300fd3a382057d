/*
 * Boolean callback that closes the owner's ad for the given activity on true and ignores false.
 */
package ru.elsator

import android.app.Activity

internal class CloseAdOnHideCallback(
    private val owner: AdView,
    private val activity: Activity
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            owner.closeAd(activity)
        }
    }
}
