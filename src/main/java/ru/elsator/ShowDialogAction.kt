/*
 * Click handler that builds an info dialog from the controller's ad, night theme and skippable
 * state, then shows it and stores it on the controller.
 */
package ru.elsator

import android.app.Activity
import android.view.View

internal class ShowDialogAction(private val controller: AdView, private val activity: Activity) : (View) -> Unit {
    override fun invoke(v: View) {
        // A null dialog also passes, so only a dialog that is showing blocks a new one.
        if (controller.dialog?.isShowing != true) {
            val dialog = InfoAdDialog(
                activity, controller.isNight, controller.ad.info, controller.ad.mediaImage?.bitmap, controller.ad.age, controller.ad.juristicInfo, controller.isSkippable(),
                CloseAdOnHideCallback(controller, activity)
            )
            dialog.show()
            controller.dialog = dialog
        }
    }
}
