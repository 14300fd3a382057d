/*
 * Timer task that ends an instream ad load that took too long. It runs on the Timer's background
 * thread, cancels the base loader with TIMEOUT if one exists, and clears the loader's timer
 * reference. It then hands LoadTimeoutAction to AdUtils.runOnMain.
 */
package ru.elsator;

import java.util.TimerTask;

import ru.elsator.ads.instream.InstreamAdLoader;

public final class InstreamTimeoutTask extends TimerTask {
    public final InstreamAdLoader loader;

    public InstreamTimeoutTask(InstreamAdLoader instreamAdLoader) {
        this.loader = instreamAdLoader;
    }

    public final void run() {
        BaseAdsLoader baseAdsLoader = this.loader.baseAdsLoader;
        if (baseAdsLoader != null) {
            baseAdsLoader.cancelLoading(BaseAdsLoaderCommand.TIMEOUT);
        }
        // Clearing the reference shows the timer has fired, so the loader does not treat it as
        // pending.
        this.loader.timer = null;
        AdUtils.runOnMain(new LoadTimeoutAction(this.loader));
    }
}
