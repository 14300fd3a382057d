/*
 * Closes the owner dialog's ad against its current Activity.
 */
package ru.elsator;

import android.app.Activity;

public final class CloseAdRunnable implements Runnable {
    public final BuzzAdDialog owner;

    public CloseAdRunnable(BuzzAdDialog buzzAdDialog) {
        this.owner = buzzAdDialog;
    }

    public final void run() {
        BuzzAdDialog buzzAdDialog = this.owner;
        // The activity is read when the task runs, not when it is created; if it is null by then,
        // nothing happens.
        Activity activity = buzzAdDialog.activity;
        if (activity != null) {
            buzzAdDialog.closeAd(activity);
        }
    }
}
