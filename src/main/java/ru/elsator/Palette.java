/*
 * Stores the swatch lists it is given and picks the dominant swatch once, in the constructor.
 */
package ru.elsator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the swatches extracted from an image and the most populous of them.
 */
public final class Palette {

    /**
     * One shared instance, available to every caller.
     */
    public static final ColorFilter DEFAULT_FILTER = new ColorFilter();

    public final List swatches;
    public final List colorTargets;
    public final Swatch dominantSwatch;

    public Palette(ArrayList swatches, ArrayList colorTargets) {
        this.swatches = swatches;
        this.colorTargets = colorTargets;
        // Computed from swatches only; colorTargets are not considered, and later changes to the
        // list do not update it.
        this.dominantSwatch = findDominantSwatch();
    }

    public final Swatch findDominantSwatch() {
        int maxPop = Integer.MIN_VALUE;
        Swatch maxSwatch = null;
        for (int i = 0, count = swatches.size(); i < count; i++) {
            Swatch swatch = (Swatch) swatches.get(i);
            // The strict comparison keeps the first of equal populations, so swatches of 5, 9, 9
            // select the second; an empty list returns null.
            if (swatch.population > maxPop) {
                maxSwatch = swatch;
                maxPop = swatch.population;
            }
        }
        return maxSwatch;
    }
}
