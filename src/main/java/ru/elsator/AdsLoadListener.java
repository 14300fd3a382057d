/*
 * Callback receiving either a list of loaded ads or an AdError.
 */
package ru.elsator;

import java.util.List;

import ru.elsator.ads.error.AdError;

public interface AdsLoadListener {
    void onAdsFailed(AdError adError);

    void onAdsLoaded(List<?> list);
}
