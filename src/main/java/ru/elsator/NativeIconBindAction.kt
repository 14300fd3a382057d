/*
 * Binds the native ad's icon bitmap to its icon asset and to the adIcon view, and skips everything
 * once the weakly held ad is collected.
 */
package ru.elsator

import android.view.View
import android.widget.ImageView
import java.lang.ref.WeakReference

internal class NativeIconBindAction(
    private val adRef: WeakReference<NativeAdImpl>
) : () -> Unit {
    override fun invoke() {
        val impl = adRef.get()
        if (impl != null) {
            val bitmap = impl.ad.mediaImage?.bitmap
            val icon = impl.assets.icon
            if (icon != null && bitmap != null) {
                icon.bitmap = bitmap
                icon.width = bitmap.width
                icon.height = bitmap.height
            }
            val adView: View? = impl.viewRef.get()
            if (adView != null) {
                // A missing adIcon view, or one that is not an ImageView, throws on the cast; the
                // exception is logged and the view step is skipped.
                val iconView = try {
                    adView.findViewById<View>(R.id.adIcon) as ImageView
                } catch (e: Exception) {
                    Logger.logDebugError(e, "ElsatorAds")
                    null
                }
                if (iconView != null) {
                    // A null bitmap clears any previous image.
                    iconView.setImageBitmap(bitmap)
                    // Hide the icon view when there is no bitmap to show
                    iconView.visibility = if (bitmap != null) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
