/*
 * Holds two views together with the InfoAdDialog they belong to, as an AdUnitMarker.
 */
package ru.elsator;

import android.view.View;

public final class ViewPair implements AdUnitMarker {
    public final View firstView;
    public final View secondView;
    public final InfoAdDialog callback;

    public ViewPair(View firstView, View secondView, InfoAdDialog callback) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.callback = callback;
    }
}
