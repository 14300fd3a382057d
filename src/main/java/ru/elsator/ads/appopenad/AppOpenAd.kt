/*
 * A loaded app-open ad that is shown in an Activity and reports to an optional listener.
 */
package ru.elsator.ads.appopenad

import android.app.Activity

import androidx.annotation.Keep

@Keep
interface AppOpenAd{
    fun show(activity: Activity)

    fun setAdEventListener(listener: AppOpenAdEventListener?)
}
