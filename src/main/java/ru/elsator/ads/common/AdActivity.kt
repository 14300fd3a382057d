/*
 * Hosts a full-screen ad in an Activity. On creation it takes the pending ActivityHook from the
 * SDK's AdServiceHolder, attaches itself to it and keeps it as engine, then forwards lifecycle
 * events to that hook. The holder's slot is cleared once the hook is picked up, so a later launch
 * finishes at once unless a new hook has been set. Back navigation goes to an empty handler on
 * every API level.
 */
package ru.elsator.ads.common

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedDispatcher
import androidx.annotation.Keep
import ru.elsator.ActivityHook
import ru.elsator.AdServiceHolder
import ru.elsator.AdView
import ru.elsator.Logger
import ru.elsator.SdkInitializer
import ru.elsator.enableEdgeToEdge

/**
 * A base class for ad activity.
 */
@Keep
open class AdActivity : Activity() {

    private var engine: ActivityHook? = null

    private fun onBack() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // If the SDK components cannot be looked up, the warning is logged and holder becomes
        // null, which leads to finish() below.
        val holder = try {
            SdkInitializer.requireComponents().getProperty(AdServiceHolder::class)
        } catch (e: Exception) {
            Logger.logWarn("AdActivity was started after app was cleaned. Cancel")
            null
        }
        holder?.activityHook.also {
            if (it == null) {
                finish()
            } else {
                it.attachActivity(this)
            }
        }.also { engine = it }
        // Clearing the slot leaves this activity as the only owner of the hook.
        holder?.activityHook = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, back gestures reach this overlay-priority callback, which does nothing,
            // so back does not close the ad.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY) {
                onBack()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        engine?.resumeAd()
    }

    override fun onPause() {
        super.onPause()
        engine?.pauseAd(false)
    }

    override fun onDestroy() {
        engine?.releaseAd()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        engine?.let {
            // The cast assumes the hook is an AdView; any other ActivityHook throws
            // ClassCastException here.
            val ad = it as AdView

            val newOrientation = newConfig.orientation
            // Layout is rebuilt on the first change, or when the orientation really differs, e.g.
            // portrait to landscape; other configuration changes keep the current layout.
            if (ad.orientation == null || newOrientation != ad.orientation) {
                ad.orientation = newConfig.orientation
                ad.setupLayout(this)
            }
        }

        super.onConfigurationChanged(newConfig)
    }

    /**
     * super is not called, so before API 33 the platform does not finish the activity on back.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBack()
    }

}
