/*
 * Callbacks for a rewarded ad after loading: shown, reward, click, dismissal, impression with
 * optional data, and failure as an AdError.
 */
package ru.elsator.ads.rewarded

import androidx.annotation.Keep
import ru.elsator.ads.common.ImpressionData
import ru.elsator.ads.error.AdError

/** Interface to rewarded ad events */
@Keep
interface RewardedAdEventListener {
    fun onAdShown()
    fun onReward(reward: Reward)
    fun onAdClicked()
    fun onAdDismissed()
    fun onImpression(impressionData: ImpressionData?)
    fun onAdFailed(adError: AdError)
}
