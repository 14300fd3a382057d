/*
 * Lets an object be bound to an Activity, unbound, refreshed and toggled active.
 */
package ru.elsator;

import android.app.Activity;

public interface ActivityHook {
    void attachActivity(Activity activity);
    void detachActivity();
    void refresh();
    void setActive(boolean active);
}
