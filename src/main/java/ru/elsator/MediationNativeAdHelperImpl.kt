/*
 * Fulfils the mediation helper contract by delegating to internal utilities. Unbinding cleans the
 * BaseView, the main color comes from the bitmap's dominant color, image loading blocks until it
 * finishes, and view lookup goes through resetView.
 */
package ru.elsator

import android.graphics.Bitmap
import android.view.View
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.runBlocking
import ru.elsator.ads.nativeads.view.NativeAdView
import ru.elsator.mediation.MediationNativeAdHelper
import ru.elsator.presentation.BaseView

internal class MediationNativeAdHelperImpl : MediationNativeAdHelper {

    override fun unbindAd(view: NativeAdView, onUnbind: (NativeAdView) -> Unit) {
        val adView = view as BaseView
        adView.clean(NativeViewCallback(view, onUnbind))
    }

    override fun getMainColor(bitmap: Bitmap): Int = BitmapColorExtractor.findDominantColor(bitmap)

    override fun loadImage(
        id: String,
        placementId: Int,
        url: String,
        type: String,
        context: CoroutineContext
    ): Bitmap? {
        // runBlocking blocks the calling thread until the task returns its bitmap or null.
        return runBlocking(context) { ImageLoadTask(id, placementId, url, type).run() }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findView(
        view: View,
        resourceId: Int,
        recursive: Boolean
    ): T? {
        return view.resetView(resourceId, recursive) as T?
    }
}
