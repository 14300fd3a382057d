/*
 * Observes activity lifecycle events and asks the EventCache to send with the RESUME trigger each
 * time any activity resumes. Every other lifecycle callback does nothing.
 */
package ru.elsator

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class LifecycleCallbacks(
    private val owner: EventCache
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // This fires on every resume, including returns from background and switches between
        // activities.
        owner.triggerSend(SendTrigger.RESUME)
    }

    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
