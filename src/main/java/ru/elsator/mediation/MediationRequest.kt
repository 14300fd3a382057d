/*
 * One load request: an id, the AdParams to apply and a requested count.
 */
package ru.elsator.mediation

import androidx.annotation.Keep

import ru.elsator.domain.common.AdParams

@Keep
public class MediationRequest(
    public val id: String,
    public val adParams: AdParams,
    public val count: Int
)
