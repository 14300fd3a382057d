/*
 * Module acting as a factory for the ad pipeline's parts. It covers loaders, request providers,
 * serializers, trackers and reporters, plus the shared repository, settings and collector objects.
 */
package ru.elsator;

import org.jetbrains.annotations.NotNull;

public interface AdsComponents extends Module {
    @NotNull
    AdRequestLoader createLoader();
    @NotNull
    InternalAdsRepository getRepository();
    @NotNull
    ExternalAdsRepository getExternalRepository();
    @NotNull
    AdRequestProvider createRequest();
    @NotNull
    EventSerializer createSerializer();
    @NotNull
    AdEventTracker createTracker();
    @NotNull
    MetricsSink createMetricsCollector();
    @NotNull
    AdServiceHolder getCollector();
    @NotNull
    AnalyticsTracker createReporter();
}
