/*
 * Loads an ad through a mediation component registered at SDK initialization. The config's
 * mediator key picks the component, and the placement's class picks which of its loaders to use.
 * The load itself runs on the main dispatcher. Every failure, from a missing component to a blank
 * mediation id or an exception from the loader, is returned as a failed Result. The companion
 * builds each loader's listener and decides whether the config's events object is shared or
 * copied.
 */
package ru.elsator

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elsator.ads.common.BaseAd
import ru.elsator.mediation.MediationAdListener
import ru.elsator.mediation.MediationAdLoader
import ru.elsator.mediation.MediationException
import ru.elsator.mediation.MediationRequest

/**
 * Class that provides instances of loaders needed to load ads from different mediators.
 */
internal class MediationLoaderProvider : ExternalAdsRepository {

    /**
     * Function that creates loader. Also catches any exceptions while creating loader.
     */
    override suspend fun loadAd(
        config: MediatorConfig,
        placement: AdPlacement,
        count: Int
    ): Result<List<BaseAd>> {
        // The loader lookup runs before the id check, so a missing mediator is reported even when
        // the id is also blank.
        val loader = try {
            findLoader(config, placement)
        } catch (e: Exception) {
            return Result.failure(e)
        }

        // An id made only of whitespace also counts as blank.
        if (config.settings.id.isBlank()) {
            return Result.failure(MediationException("Mediation id is blank"))
        }
        val mediationRequest = MediationRequest(
            id = config.settings.id,
            adParams = placement.adParams,
            count = count
        )
        // runCatching turns an exception from load into a failed Result, and whatever load returns
        // becomes the success value.
        return withContext(Dispatchers.Main) { runCatching { loader.awaitLoad(mediationRequest).getOrThrow() } }
    }

    /**
     * Function that finds mediation in list of initialized (optional) components,
     * and returns mediation loader based on ad type.
     */
    private fun findLoader(config: MediatorConfig, placement: AdPlacement): MediationAdLoader {
        // A null component list and a key with no matching component give the same message.
        val components = SdkInitializer.mediationComponents ?: throw Exception("Mediation for key ${config.mediatorKey} is not present")
        val mediation = components.firstOrNull { it.mediationKey == config.mediatorKey }
        val repository = mediation?.getRepository() ?: throw Exception("Mediation for key ${config.mediatorKey} is not present")

        // Instream placements throw, which loadAd returns as a failure; a placement type not
        // listed here reaches NoWhenBranchMatchedException.
        return when (placement) {
            is NativePlacement -> {
                // Native loaders take the context from the SDK components, while every other
                // branch uses the placement's own context.
                val context = SdkInitializer.requireComponents().getProperty(Context::class)
                repository.getNativeLoader(context, NativeListenerFactoryFunction(this, config, placement), MediationNativeAdHelperFactory)
            }
            is BannerPlacement ->
                repository.getBannerLoader(placement.context, placement.width, placement.height, DefaultListenerFactory(this, config, placement) { eventsData, requestData ->
                    EventsInfoFactory.invoke(eventsData, requestData)
                })
            is InterstitialPlacement ->
                repository.getInterstitialLoader(placement.context,DefaultListenerFactory(this, config, placement) { eventsData, requestData -> EventsInfoFactory.invoke(eventsData, requestData) },
                    MediationLoggerFactory)
            is RewardedPlacement ->
                repository.getRewardedLoader(
                    placement.context,
                    DefaultListenerFactory(this, config, placement) { eventsData, requestData -> RewardedListenerFactory.instance.invoke(eventsData, requestData) },
                    MediationLoggerFactory
                )
            is AppOpenPlacement ->
                repository.getAppOpenAdLoader(
                    placement.context,
                    DefaultListenerFactory(this, config, placement) { eventsData, requestData -> EventsInfoFactory.invoke(eventsData, requestData) },
                    MediationLoggerFactory
                )
            is InstreamPlacement -> throw Exception("Instream is not supported")
            else -> throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        /**
         * Creates `MediationAdListener` with given arguments.
         */
        fun <T : MediationAdListener> createListener(
            config: MediatorConfig,
            placement: AdPlacement,
            sequenceNumber: Int,
            extra: String,
            function: (EventsData, AdRequestData) -> T
        ): T {
            // runId joins the mediator key, the current time in milliseconds and the sequenceNumber,
            // so key "m1" at time 1000 with sequenceNumber 3 gives "m1_1000_3".
            val requestData = AdRequestData(
                id = "${config.mediatorKey}_${System.currentTimeMillis()}_$sequenceNumber",
                parentId = sequenceNumber,
                adType = AdTypeNames.getAdTypeName(placement),
                position = placement.placementId,
                source = config.mediatorKey,
                extra = extra
            )
            // With sequenceNumber 1 the listener gets the config's own events object; any other
            // sequenceNumber gives it a separate object made by copy().
            val events = if (sequenceNumber == 1) config.events else config.events.copy()
            return function(events, requestData)
        }
    }
}
