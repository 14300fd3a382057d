/*
 * Builds the ad pipeline's parts for one advertising id. The two repository objects are made once
 * in the constructor and shared by every request from createRequest. The service holder is built lazily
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
    private final ExternalAdsRepository mediationRepository;
    @NotNull
    private final Lazy lazyServiceHolder = LazyKt.lazy(ServiceHolderFactory.INSTANCE);

    public AdsComponentsImpl(String deviceAdvertisingId) {
        this.deviceAdvertisingId = deviceAdvertisingId;
        // createCreativeReader is called during construction, so the repository gets its own fresh
        // AdResponseMapper.
        this.repository = new InternalAdsRepositoryImpl(createCreativeReader());
        this.mediationRepository = new MediationLoaderProvider();
    }

    @NotNull
    public AdRequestLoader createLoader() {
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
        return this.mediationRepository;
    }

    @NotNull
    public AdRequestProvider createRequest() {
        // Each call builds a new loader but passes the same two repository instances.
        return new CombinedAdsLoader(createLoader(), getRepository(), getExternalRepository());
    }

    @NotNull
    public CreativeReader createCreativeReader() {
        return new AdResponseMapper();
    }

    @NotNull
    public AdEventTracker createTracker() {
        return new AdEventTracker();
    }

    @NotNull
    public AnalyticsTracker createReporter() {
        return new AdsApiAdapter((AdApi) SdkInitializer.requireComponents().getProperty(Reflection.getOrCreateKotlinClass(AdApi.class)));
    }

    @NotNull
    public MetricsSink createMetricsCollector() {
        return new EventSender((AdApi) SdkInitializer.requireComponents().getProperty(Reflection.getOrCreateKotlinClass(AdApi.class)));
    }

    @NotNull
    public AdServiceHolder getServiceHolder() {
        // Built from ServiceHolderFactory on the first call, then the same instance is returned.
        return (AdServiceHolder) this.lazyServiceHolder.getValue();
    }
}
