/*
 * Callback contract for ad events (loaded, impression, click, close), tagged with the ad's id and
 * placementId.
 */
package ru.elsator.mediation

import androidx.annotation.Keep

@Keep
public interface MediationAdListener {
    public val id: String
    public val placementId: Int

    public fun onAdLoaded()

    public fun onImpression()

    public fun onAdClicked()

    public fun onCloseAd()
}
