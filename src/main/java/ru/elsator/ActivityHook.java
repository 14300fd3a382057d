/*
 * Lets an ad be bound to its Activity and then resumed, released and paused along with it.
 */
package ru.elsator;

import android.app.Activity;

public interface ActivityHook {
    void attachActivity(Activity activity);
    void resumeAd();
    void releaseAd();
    void pauseAd(boolean active);
}
