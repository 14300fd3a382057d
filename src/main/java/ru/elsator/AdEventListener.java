package ru.elsator;

import java.util.List;

import ru.elsator.ads.error.AdError;

public interface AdEventListener {
    void onAdClosed();

    void onAdDismissed();

    void onAdError(AdError.InternalError internalError);

    void onAdEvent(AdContent2 content);

    void onAdListReceived(List list);

    void onAdLoadStart();

    void onAdShown();
}
