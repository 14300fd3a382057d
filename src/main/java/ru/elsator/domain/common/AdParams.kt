/*
 * Bundles the ad targeting inputs: optional location, gender, age and two free-form maps, plus a
 * non-null night-mode flag.
 */
package ru.elsator.domain.common

import android.location.Location

import androidx.annotation.Keep

import ru.elsator.ads.common.AdRequest

@Keep
public class AdParams(
    public val location: Location?,
    public val gender: AdRequest.Gender?,
    public val age: Int?,
    public val extraParams: Map<String, Any?>?,
    public val extensions: Map<String, Any?>?,
    public val isNightMode: Boolean
)
