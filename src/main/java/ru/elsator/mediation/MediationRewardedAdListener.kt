/*
 * Mediation listener of rewarded ads: the ad events of MediationAdListener plus the reward.
 */
package ru.elsator.mediation

import androidx.annotation.Keep

@Keep
public interface MediationRewardedAdListener : MediationAdListener {
    public fun onReward()
}
