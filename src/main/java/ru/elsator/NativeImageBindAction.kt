/*
 * Binds a loaded ad bitmap to a native ad that is held weakly, so nothing happens once the ad is
 * collected. The bitmap first sizes the image asset. Then, if the ad view is still alive, the
 * action either reports a load failure or shows the image over a background of its dominant color
 * and notifies the listener. When a refresh time is configured, it also starts a shown-check timer
 * and attaches a click listener once.
 */
package ru.elsator

import android.view.View
import android.widget.ImageView
import ru.elsator.ads.nativeads.view.NativeAdView
import java.lang.ref.WeakReference

internal class NativeImageBindAction(
    private val adRef: WeakReference<NativeAdImpl>
) : () -> Unit {
    override fun invoke() {
        val impl = adRef.get()
        if (impl != null) {
            val bitmap = (impl.ad.media as? BitmapImage)?.bitmap
            val image = impl.assets.image
            if (image != null && bitmap != null) {
                image.bitmap = bitmap
                image.width = bitmap.width
                image.height = bitmap.height
            }
            val adView = impl.viewRef.get()
            if (adView != null) {
                // A missing bitmap, including media that is not a BitmapImage, counts as a load
                // failure and records the error message.
                if (bitmap == null) {
                    ErrorType.IMAGE_LOAD_ERROR.message = "Image loading error"
                    val listener = impl.imageListener
                    listener?.onImageLoadFailed()
                } else {
                    val color = BitmapColorExtractor.findDominantColor(bitmap)
                    val presenter = impl.mediaPresenter
                    if (presenter != null) {
                        val view = presenter.viewRef?.get()
                        val imageView = view as? ImageView
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap)
                            val parent = imageView.parent
                            (parent as View).setBackgroundColor(color)
                        }
                    }
                    impl.imageListener?.onImageLoaded(color)
                    if (impl.events.impression != null) {
                        impl.refreshTimer = ViewShownChecker(adView as NativeAdView, ImpressionReportAction(impl))
                        // resourceHandle keeps repeated binds from attaching the click listener
                        // twice; it stays null if the view is already gone.
                        if (impl.resourceHandle == null) {
                            val boundView = impl.viewRef.get() as NativeAdView?
                            val closeable = if (boundView != null) {
                                boundView.doOnReady(NativeAdBindLambda(impl))
                            } else {
                                null
                            }
                            impl.resourceHandle = closeable
                        }
                    }
                }
            }
        }
    }
}
