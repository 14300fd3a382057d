/*
 * start hands the loaded ads or a failure to onFinish as a Result; cancel is the abort entry.
 */
package ru.elsator.mediation

import androidx.annotation.Keep

import ru.elsator.ads.common.BaseAd

@Keep
public interface MediationAdLoader {
    public fun start(request: MediationRequest, onFinish: (Result<List<BaseAd>>) -> Unit)

    public fun cancel()
}
