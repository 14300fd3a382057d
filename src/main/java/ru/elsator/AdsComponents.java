/*
 * Module acting as a factory for the ad pipeline's parts. It covers loaders, request providers,
 * creative readers, trackers and reporters, plus the two shared repositories and the service holder.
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
    CreativeReader createCreativeReader();
    @NotNull
    AdEventTracker createTracker();
    @NotNull
    MetricsSink createMetricsCollector();
    @NotNull
    AdServiceHolder getServiceHolder();
    @NotNull
    AnalyticsTracker createReporter();
}
