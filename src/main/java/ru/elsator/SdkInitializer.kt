/*
 * Process-wide SDK setup. init loads optional mediation components by reflection and initialises
 * them, then fills the Analytics ids and tracker. It builds the ModuleRegistry into sdkCore and
 * then deletes the media cache directory. requireComponents returns sdkCore; while it is null, it
 * logs, sends a tryInit error event and throws, so init must finish first.
 */
package ru.elsator

import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.media3.database.DatabaseProvider
import androidx.media3.datasource.cache.SimpleCache
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import ru.elsator.mediation.MediationComponent
import java.io.File
import java.lang.ref.WeakReference

object SdkInitializer {

    /**
     * Held weakly so this object does not keep a Context alive; it appears only in the
     * not-initialized error details.
     */
    var contextRef: WeakReference<Context>? = null
    var loggingEnabled = false
    var initialized = false
    var sdkCore: ModuleRegistry? = null
    var initMutex: Mutex? = Mutex()
    var mediationComponents: ArrayList<MediationComponent>? = null

    /**
     * Runs init once, under the init mutex, then calls back; a later call only calls back.
     */
    suspend fun initialize(onInitializationCompleted: () -> Unit, context: Context) {
        contextRef = WeakReference(context)
        MutexRunner(onInitializationCompleted, context)()
    }

    suspend fun init(context: Context) {
        val ids = AdIdentifierProvider().loadAdIds(context)
        // init mediation components
        mediationComponents = arrayListOf<MediationComponent>().apply {
            // Each name maps to ru.elsator.mediation.<name>Component with a String constructor,
            // e.g. "MyTarget" gives MyTargetComponent("mytarget"); a missing class is logged and
            // skipped.
            listOf("Yandex", "MyTarget").forEach { name ->
                val component = try {
                    val clazz = Class.forName("ru.elsator.mediation.${name}Component")
                    val constructor = clazz.getConstructor(String::class.java)
                    val created = constructor.newInstance(name.lowercase()) as MediationComponent
                    Logger.log(Log.DEBUG, "ElsatorAds", "Mediation component for $name was found")
                    created
                } catch (e: Exception) {
                    Logger.log(Log.DEBUG, "ElsatorAds", "Mediation component for $name isn't present. ${e.message}")
                    null
                }
                component ?: return@forEach
                add(component)
            }
        }
        mediationComponents!!.forEach {
            it.init(context, MediationInitLogger(it))
            it.enableLogging(loggingEnabled)
        }

        Analytics.tracker = EventCache(context)
        Analytics.grClientId = ids.advertisingId
        Analytics.mClientId = ids.mClientId
        Analytics.deviceId = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()

        // A failing constructor is logged and leaves sdkCore null, so init still completes but
        // later requireComponents calls throw.
        sdkCore = kotlin.runCatching {
            ModuleRegistry(
                ContextHolder(context),
                NetworkModule(false),
                AdsComponentsImpl(ids.advertisingId),
                LazyCacheProvider(),
            )
        }.onFailure {
            Logger.log(Log.DEBUG, "ElsatorAds", throwable = it)
        }.getOrNull()
        Logger.logInfo("Ads SDK 5.0.0 is initialized.")


        Analytics.sendEvent(SdkInitEvent())

        // очистка кэша
        val dir = File(context.cacheDir, "elsator_cache")
        // Runs after sdkCore is set. With no registry or no DatabaseProvider the delete gets null,
        // though requireComponents still sends its error event before runCatching swallows the
        // throw.
        val cacheProvider = runCatching { requireComponents().getProperty(DatabaseProvider::class) }.getOrNull()
        @Suppress("DEPRECATION")
        SimpleCache.delete(dir, cacheProvider)
        // Removes files left in the directory, so each init starts with an empty media cache.
        dir.deleteRecursively()
    }

    @JvmStatic
    fun requireComponents(): ModuleRegistry {
        sdkCore?.let { return it }

        val error = IllegalStateException("Sdk wasn't initialized. Use ElsatorAds.init(context)")
        val details = mapOf("details" to "ref: $contextRef; context: ${contextRef?.get()}")
        Logger.log(Log.DEBUG, "ElsatorAds", "Reporting error event: tryInit, $details, ${error.stackTraceToString()}")
        Analytics.tracker?.let { tracker ->
            tracker.scope.launch { tracker.sendErrorEvent(error, "tryInit", details) }
        }
        throw error
    }
}
