/*
 * Small platform helpers shared by the ad formats: main-thread posting, network and VPN state,
 * a night- or day-themed context, and opening an ad's link in another app.
 */
package ru.elsator

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper

internal object AdUtils {

    /**
     * Runs block at once on the main thread, or posts it there from any other thread.
     */
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true

    /**
     * Uses the registry's Context, so it is false before the SDK is initialized.
     */
    fun isNetworkAvailableNow(): Boolean =
        SdkInitializer.sdkCore?.getProperty(Context::class)?.let(::isNetworkAvailable) ?: false

    fun isVpnActive(): Boolean {
        val context = SdkInitializer.sdkCore?.getProperty(Context::class) ?: return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    /**
     * Wraps context so that its resources use the night or the day configuration.
     */
    fun createThemedContext(context: Context, isDarkTheme: Boolean): Context =
        ContextThemeWrapper(context, 0).apply {
            applyOverrideConfiguration(Configuration().apply {
                uiMode = if (isDarkTheme) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
            })
        }

    /**
     * Opens url, decoded by decoder when given, with ACTION_VIEW in a new task, then runs
     * onOpened. When no app can open it, the failure is reported with the ad's info.
     */
    fun openUrl(context: Context, info: AdRequestData, url: String?, decoder: ((String) -> String)?, onOpened: (() -> Unit)?) {
        url ?: return
        val target = decoder?.invoke(url) ?: url
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            onOpened?.invoke()
        } catch (e: ActivityNotFoundException) {
            Analytics.sendErrorEvent(e, "openUrl", mapOf("ad_type" to info.adType, "placement_id" to info.position.toString(), "url" to target))
        }
    }
}
