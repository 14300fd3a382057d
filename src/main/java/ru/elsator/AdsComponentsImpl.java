/*
 * Builds the ad pipeline's parts for one app id. The repository and settings objects are made once
 * in the constructor and shared by every request from createRequest. The collector is built lazily
 * once. The other create methods return a new object on each call. createLoader, createReporter
 * and createMetricsCollector look up Context and AdApi by Kotlin class in the registry returned by
 * SdkInitializer.requireComponents() at call time, so they depend on that registry holding those
 * types.
 */
package ru.elsator;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class AdsComponentsImpl implements AdsComponents {
    final String deviceAdvertisingId;
    @NotNull
    private final InternalAdsRepository repository;
    @NotNull
    private final ExternalAdsRepository settings;
    @NotNull
    private final Lazy lazyCollector = LazyKt.lazy(LazyCollectorFactory.INSTANCE);

    public AdsComponentsImpl(String deviceAdvertisingId) {
        this.deviceAdvertisingId = deviceAdvertisingId;
        // createSerializer is called during construction, so the repository gets its own fresh
        // AdResponseMapper.
        this.repository = new InternalAdsRepositoryImpl(createSerializer());
        this.settings = new MediationLoaderProvider();
    }

    @NotNull
    public AdRequestLoader createLoader() {
        SdkInitializer sdkInitializer = SdkInitializer.INSTANCE;
        // Each lookup uses the Kotlin class object as the key, so registered entries must be keyed
        // by the same classes.
        Context context = (Context) SdkInitializer.requireComponents().getProperty(Reflection.getOrCreateKotlinClass(Context.class));
        AdApi adApi = (AdApi) SdkInitializer.requireComponents().getProperty(Reflection.getOrCreateKotlinClass(AdApi.class));
        return new AdRequester(context, adApi, this.deviceAdvertisingId);
    }

    @NotNull
    public InternalAdsRepository getRepository() {
        return this.repository;
    }

    @NotNull
    public ExternalAdsRepository getExternalRepository() {
        return this.settings;
    }

    @NotNull
    public AdRequestProvider createRequest() {
        // Each call builds a new loader but passes the same repository and settings instances.
        return new CombinedAdsLoader(createLoader(), getRepository(), getExternalRepository());
    }

    @NotNull
    public EventSerializer createSerializer() {
        return new AdResponseMapper();
    }

    @NotNull
    public AdEventTracker createTracker() {
        return new AdEventTracker();
    }

    @NotNull
    public AnalyticsTracker createReporter() {
        SdkInitializer sdkInitializer = SdkInitializer.INSTANCE;
        return new AdsApiAdapter((AdApi) SdkInitializer.requireComponents().getProperty(Reflection.getOrCreateKotlinClass(AdApi.class)));
    }

    @NotNull
    public MetricsSink createMetricsCollector() {
        SdkInitializer sdkInitializer = SdkInitializer.INSTANCE;
        return new EventSender((AdApi) SdkInitializer.requireComponents().getProperty(Reflection.getOrCreateKotlinClass(AdApi.class)));
    }

    @NotNull
    public AdServiceHolder getCollector() {
        // Built from LazyCollectorFactory on the first call, then the same instance is returned.
        return (AdServiceHolder) this.lazyCollector.getValue();
    }
}
