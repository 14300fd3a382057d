/*
 * Reads the Google Play advertising id. It returns null when ad tracking is limited, when the id
 * equals defaultId, or when the lookup throws, which is logged as a warning.
 */
package ru.elsator

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdvertisingIdFetcher(
    private val appContext: Context
) {
    suspend fun fetch(): String? {
        return runCatching {
            // getAdvertisingIdInfo blocks, and fetch does not switch dispatchers, so callers must
            // avoid the main thread.
            val info = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            when {
                info.isLimitAdTrackingEnabled -> null
                info.id != defaultId -> info.id
                else -> null
            }
        }.onFailure {
            Logger.log(Log.WARN, throwable = it)
        }.getOrNull()
    }

    companion object {
        private const val defaultId = "00000000-0000-0000-0000-000000000000"
    }
}
