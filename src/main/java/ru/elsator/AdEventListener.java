package ru.elsator;

import java.util.List;

import ru.elsator.ads.error.AdError;

/*
 * Callbacks of a full-screen view to its ad. The names do not match the jobs: onAdClosed reports
 * a click, onAdLoadStart the impression, onAdEvent the end of the show (with the error, if any),
 * and onAdListReceived hands over a video event's tracking URLs.
 */
public interface AdEventListener {
    void onAdClosed();

    void onAdDismissed();

    void onAdError(AdError.InternalError internalError);

    void onAdEvent(ErrorType errorType);

    void onAdListReceived(List<String> list);

    void onAdLoadStart();

    void onAdShown();
}
