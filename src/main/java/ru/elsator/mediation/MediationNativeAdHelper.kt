/*
 * Support calls that native mediation ads need: loading a bitmap from a URL within a given
 * coroutine context (null when none results), looking up child views, unbinding a NativeAdView
 * through a callback, and taking a main color from a bitmap.
 */
package ru.elsator.mediation

import android.graphics.Bitmap
import android.view.View

import androidx.annotation.Keep

import kotlin.coroutines.CoroutineContext

import ru.elsator.ads.nativeads.view.NativeAdView

@Keep
public interface MediationNativeAdHelper {
    public fun loadImage(
        id: String,
        placementId: Int,
        url: String,
        type: String,
        context: CoroutineContext
    ): Bitmap?

    public fun <T : View> findView(view: View, id: Int, required: Boolean): T?

    public fun unbindAd(view: NativeAdView, onUnbind: (NativeAdView) -> Unit)

    public fun getMainColor(bitmap: Bitmap): Int
}
