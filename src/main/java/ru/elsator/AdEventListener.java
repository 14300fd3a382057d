package ru.elsator;

import java.util.List;

import ru.elsator.ads.error.AdError;

/*
 * Callbacks of a full-screen view to its ad: onAdClicked reports
 * a click, onAdImpression the impression, onAdFinished the end of the show (with the error, if any),
 * and onTrackingUrlsReceived hands over a video event's tracking URLs.
 */
public interface AdEventListener {
    void onAdClicked();

    void onAdDismissed();

    void onAdError(AdError.InternalError internalError);

    void onAdFinished(ErrorType errorType);

    void onTrackingUrlsReceived(List<String> list);

    void onAdImpression();

    void onAdShown();
}
