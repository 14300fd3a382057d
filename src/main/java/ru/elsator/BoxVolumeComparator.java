/*
 * Used by ColorQuantizer's priority queue so that the box polled next is the one with the most
 * room to split.
 */
package ru.elsator;

import java.util.Comparator;

/**
 * Orders color boxes by volume, largest first.
 */
public final class BoxVolumeComparator implements Comparator {
    public final int compare(Object first, Object second) {
        ColorBox firstBox = (ColorBox) first;
        ColorBox secondBox = (ColorBox) second;
        // Each side is (max - min + 1) per channel, so a single-color box has volume 1; comparing
        // a 1-volume box with an 8-volume box gives 8 - 1 = 7, placing the larger box first.
        return ((secondBox.maxBlue - secondBox.minBlue) + 1) * ((secondBox.maxGreen - secondBox.minGreen) + 1) * ((secondBox.maxRed - secondBox.minRed) + 1) - (((firstBox.maxRed - firstBox.minRed) + 1) * ((firstBox.maxGreen - firstBox.minGreen) + 1) * ((firstBox.maxBlue - firstBox.minBlue) + 1));
    }
}
