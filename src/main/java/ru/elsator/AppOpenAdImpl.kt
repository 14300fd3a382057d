/*
 * App-open ad that shows itself through DialogAdActivity. show stops with a warning when the
 * stored response is null or the device is in landscape. Otherwise it puts an BuzzAdDialog for the
 * ad into the shared AdServiceHolder and starts the activity with the custom_animation extra set.
 */
package ru.elsator

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import ru.elsator.ads.appopenad.AppOpenAd
import ru.elsator.ads.appopenad.AppOpenAdEventListener
import ru.elsator.ads.common.DialogAdActivity

internal class AppOpenAdImpl(
    appOpenAd: AdResponse,
) : EventAd(appOpenAd.info, appOpenAd.events),
    AppOpenAd {
    var appOpenAd: AdResponse? = appOpenAd

    var eventListener: AppOpenAdEventListener? = null

    override fun setAdEventListener(listener: AppOpenAdEventListener?) {
        eventListener = listener
    }

    override fun show(activity: Activity) {
        val ad = appOpenAd ?: run {
            Logger.logWarn("The ad can only be shown once")
            return
        }

        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.logWarn("AppOpenAd can't be shown in landscape mode.")
            return
        }

        val intent = Intent(activity, DialogAdActivity::class.java)
        intent.putExtra("custom_animation", true)

        // The dialog is stored before startActivity, so it is already in the holder when the
        // activity is launched. Its events go to an AppOpenEventCallback that wraps this ad.
        SdkInitializer.requireComponents().getProperty(AdServiceHolder::class).activityHook =
            BuzzAdDialog(
                ad = ad,
                nightTheme = isNight,
                eventListener = AppOpenEventCallback(this),
            )

        activity.startActivity(intent)
    }
}
