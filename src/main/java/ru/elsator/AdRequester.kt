/*
 * Builds a JSON ad request for one placement from its settings and device data, sends it through
 * the ad API, and returns the first ad of the response. The placement's class chooses the
 * requested ad type and the interstitial, rewarded and app-open flags. A failed API result, an
 * unreadable response or a mismatched ad type comes back as a failed Result.
 */
package ru.elsator

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException

internal class AdRequester constructor(
    private val context: Context,
    val elsatorAdsApi: AdApi,
    private val advertisingId: String
) : AdRequestLoader {

    override suspend fun requestAd(placement: AdPlacement): Result<AdEntry> {
        val params = placement.adParams
        val location = params.location

        // Any placement that is neither BannerPlacement nor InstreamPlacement is requested as native.
        val adType = when (placement) {
            is BannerPlacement -> AdType.BANNER
            is InstreamPlacement -> AdType.VIDEO
            else -> AdType.NATIVE
        }

        val map = mutableMapOf<String, Any?>()
        map.apply {
            put("placement_id", placement.placementId)
            put("required_ad_type", adType.name.lowercase())
            if (placement is BannerPlacement) {
                put("width", placement.width)
                put("height", placement.height)
            }
            // A RewardedPlacement sets both is_instl and is_rewarded to true, while an
            // AppOpenPlacement sets only is_openapp.
            put("is_instl", placement is InterstitialPlacement || placement is RewardedPlacement)
            put("is_rewarded", placement is RewardedPlacement)
            put("is_openapp", placement is AppOpenPlacement)

            val extraParams = params.extraParams
            // Null or empty extra params are left out of the placement entry instead of being sent
            // empty.
            if (!extraParams.isNullOrEmpty()) {
                put("publisher_extra_params", params.extraParams)
            }
        }
        val placements = listOf(map)

        val requestData = mutableMapOf<String, Any?>()
        val deviceBrand = Build.MANUFACTURER
        // A missing telephony service and an empty operator name both end up as null.
        val networkOperatorName = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName?.ifEmpty { null }
        val batteryLevel = run {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }

        // device_model drops the manufacturer prefix case-sensitively, so model "Foo X1" from
        // manufacturer "Foo" is sent as " X1", with its leading space kept.
        requestData.putAll(
            mapOf(
                "placements" to placements,
                "bundle" to context.packageName,
                "latitude" to location?.latitude,
                "longitude" to location?.longitude,
                "network_operator_name" to networkOperatorName,
                "ifa" to advertisingId,
                "device_brand" to deviceBrand?.lowercase(),
                "device_model" to (Build.MODEL ?: "").removePrefix(deviceBrand ?: ""),
                "os_name" to "android",
                "os_version" to Build.VERSION.RELEASE,
                "sdk_version" to "5.0.0",
                "battery_level" to batteryLevel
            )
        )
        val extensions = params.extensions
        if ((extensions?.isNotEmpty()) == true) {
            requestData["publisher_extensions"] = params.extensions
        }
        val json = JsonWriter(requestData).toJson()

        // Only the API call and the response parsing run on the IO dispatcher, because the request
        // is assembled on the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            sendApiAdsRequest(this@AdRequester, adType, json, placement)
        }
    }

    companion object {
        /**
         * Reads the whole body as UTF-8, parses it and keeps only the first ad; an empty ads list
         * or a different type becomes a failure, and a failed API result passes through unchanged.
         */
        fun parseResponse(requester: AdRequester, ads: Result<ResponseBody>, type: AdType): Result<AdEntry> = ads.fold(
            onSuccess = { body ->
                runCatching {
                    val response = AdResponseParser.parse(body.byteStream().use { String(it.readBytes(), Charsets.UTF_8) })
                    val ad = response.ads.firstOrNull() ?: throw JSONException("JSONObject: field ads is empty")
                    // For example, requesting a banner and receiving a video fails with a message
                    // naming video.
                    if (ad.adType != type) {
                        throw IllegalArgumentException("Received ad type is different: ${ad.adType.name.lowercase()}")
                    }
                    ad
                }
            },
            onFailure = { Result.failure(it) }
        )
    }
}
