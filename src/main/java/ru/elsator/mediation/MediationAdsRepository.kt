/*
 * Builds a MediationAdLoader for each ad format. Every builder takes a Context plus provider
 * lambdas rather than ready objects, so listeners, helpers and loggers are fetched by calling the
 * lambdas.
 */
package ru.elsator.mediation

import android.content.Context

import androidx.annotation.Keep

@Keep
public interface MediationAdsRepository {
    /**
     * Native listeners are fetched per placementId and id, which match the listener's own fields;
     * the helper provider may return null.
     */
    public fun getNativeLoader(
        context: Context,
        getMediationAdListener: (placementId: Int, id: String) -> MediationAdListener,
        getMediationNativeAdHelper: () -> MediationNativeAdHelper?
    ): MediationAdLoader

    /**
     * Only banner loaders receive width and height when they are created.
     */
    public fun getBannerLoader(
        context: Context,
        width: Int,
        height: Int,
        getMediationAdListener: () -> MediationAdListener
    ): MediationAdLoader

    public fun getInterstitialLoader(
        context: Context,
        getMediationAdListener: () -> MediationAdListener,
        getLogger: () -> MediationLogger?
    ): MediationAdLoader

    /**
     * Rewarded loaders need a MediationRewardedAdListener rather than a plain MediationAdListener.
     */
    public fun getRewardedLoader(
        context: Context,
        getMediationAdListener: () -> MediationRewardedAdListener,
        getLogger: () -> MediationLogger?
    ): MediationAdLoader

    public fun getAppOpenAdLoader(
        context: Context,
        getMediationAdListener: () -> MediationAdListener,
        getLogger: () -> MediationLogger?
    ): MediationAdLoader
}
