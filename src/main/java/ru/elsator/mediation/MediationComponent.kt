/*
 * A mediation integration keyed by mediationKey. init reports completion through onDone,
 * getRepository supplies the loader factory, and enableLogging switches logging.
 */
package ru.elsator.mediation

import android.content.Context

import androidx.annotation.Keep

@Keep
public interface MediationComponent {
    public val mediationKey: String

    public fun init(context: Context, onDone: () -> Unit)

    public fun getRepository(): MediationAdsRepository

    public fun enableLogging(enableLogging: Boolean)
}
