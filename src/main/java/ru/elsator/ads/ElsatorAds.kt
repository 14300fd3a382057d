/*
 * Public entry point that starts SDK initialization off the caller's thread and switches console
 * logging. init passes the application context and the completion callback to SdkInitializer
 * inside an IO coroutine, so it returns before initialization finishes. enableLogging stores the
 * flag in SdkInitializer and forwards it to any mediation components that already exist.
 */
package ru.elsator.ads

import android.content.Context

import androidx.annotation.Keep

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.elsator.SdkInitializer
import ru.elsator.mediation.MediationComponent
import java.lang.ref.WeakReference

@Keep
object ElsatorAds {
    @JvmStatic
    val sdkVersion: String = "5.0.0"

    /**
     * Initializing the SDK
     * @param context - context of the application
     * @param onInitializationCompleted - callback called when SDK initialized
     */
    fun init(context: Context, onInitializationCompleted: () -> Unit) {
        // Only the application context goes to the background work, so no Activity reference is
        // held there.
        val applicationContext = context.applicationContext
        SdkInitializer.contextRef = WeakReference(applicationContext)
        CoroutineScope(Dispatchers.IO).launch {
            SdkInitializer.initialize(onInitializationCompleted, applicationContext)
        }
    }

    /**
     * Enabling SDK console logs
     * @param enableLogging - enables logging when true
     */
    fun enableLogging(enableLogging: Boolean) {
        SdkInitializer.loggingEnabled = enableLogging
        SdkInitializer.mediationComponents?.forEach { mediationComponent: MediationComponent ->
            mediationComponent.enableLogging(enableLogging)
        }
    }

}
