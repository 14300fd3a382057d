/*
 * Resizes the ad bottom sheet when the screen orientation changes, checking on every layout pass.
 * Landscape caps its width at InfoAdDialog.maxWidth and other orientations fill the parent, and
 * then the dialog's system bar appearance is reapplied.
 */
package ru.elsator

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.updateLayoutParams

internal class OrientationListener(
    private val dialog: InfoAdDialog,
    private val bottomSheet: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Starts at -1, which matches no Configuration orientation, so the first layout pass always
     * applies the width.
     */
    var orientation = -1

    override fun onGlobalLayout() {
        val currentOrientation = dialog.context.resources.configuration.orientation
        if (currentOrientation != orientation) {
            orientation = currentOrientation
            val width =
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) InfoAdDialog.maxWidth else ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.updateLayoutParams { this.width = width }
            dialog.applySystemBarsAppearance(dialog.window, currentOrientation)
        }
    }
}
