/*
 * The slot through which show() hands a full-screen view to AdActivity: show() stores the view,
 * starts the activity, and AdActivity takes the view in onCreate and clears the slot.
 */
package ru.elsator

internal class AdServiceHolder {
    var activityHook: ActivityHook? = null
}
