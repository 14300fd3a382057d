/*
 * Closes the owner dialog's ad against its current Activity.
 */
package ru.elsator;

import android.app.Activity;

public final class CloseAdRunnable implements Runnable {
    public final AppOpenAdView owner;

    public CloseAdRunnable(AppOpenAdView appOpenAdView) {
        this.owner = appOpenAdView;
    }

    public final void run() {
        AppOpenAdView appOpenAdView = this.owner;
        // The activity is read when the task runs, not when it is created; if it is null by then,
        // nothing happens.
        Activity activity = appOpenAdView.activity;
        if (activity != null) {
            appOpenAdView.closeAd(activity);
        }
    }
}
