/*
 * Describes one box of the median-cut quantizer: an inclusive index range into the owner's sorted
 * colorKeys, with the channel bounds and pixel count of those colors. ColorQuantizer creates
 * boxes, shrinks one after lowering its endIndex, and reads the bounds to pick a split axis and to
 * order boxes by volume. The bounds are only valid after shrink has run over the current range.
 */
package ru.elsator;

public final class ColorBox {
    public final int startIndex;
    /**
     * Mutable because splitting a box lowers its upper index in place.
     */
    public int endIndex;
    public int population;
    public int minRed;
    public int maxRed;
    public int minGreen;
    public int maxGreen;
    public int minBlue;
    public int maxBlue;
    public final ColorQuantizer owner;

    /**
     * Calling shrink here means a new box already has valid bounds before it enters the priority
     * queue.
     */
    public ColorBox(ColorQuantizer colorQuantizer, int startIndex, int endIndex) {
        this.owner = colorQuantizer;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        shrink();
    }

    // Recomputes the channel bounds and population of the colors in this box
    public final void shrink() {
        // colorKeys is indexed by position in the box, while colorCounts is indexed by the 15-bit
        // color itself.
        ColorQuantizer colorQuantizer = this.owner;
        int[] colorKeys = colorQuantizer.colorKeys;
        int[] colorCounts = colorQuantizer.colorCounts;
        int minRed = Integer.MAX_VALUE;
        int maxRed = Integer.MIN_VALUE;
        int minGreen = Integer.MAX_VALUE;
        int maxGreen = Integer.MIN_VALUE;
        int minBlue = Integer.MAX_VALUE;
        int maxBlue = Integer.MIN_VALUE;
        int population = 0;
        // The range is inclusive at both ends; if startIndex exceeded endIndex the loop would not
        // run, leaving min at Integer.MAX_VALUE, max at Integer.MIN_VALUE and population 0.
        for (int index = this.startIndex; index <= this.endIndex; index++) {
            int color = colorKeys[index];
            population += colorCounts[color];
            // Red sits in bits 10-14, green in 5-9 and blue in 0-4, each 0..31; color 0x7FFF gives
            // 31 for all three.
            int green = (color >> 5) & 31;
            int blue = color & 31;
            int red = (color >> 10) & 31;
            if (red > maxRed) {
                maxRed = red;
            }
            if (red < minRed) {
                minRed = red;
            }
            if (green > maxGreen) {
                maxGreen = green;
            }
            if (green < minGreen) {
                minGreen = green;
            }
            if (blue > maxBlue) {
                maxBlue = blue;
            }
            if (blue < minBlue) {
                minBlue = blue;
            }
        }
        this.minRed = minRed;
        this.maxRed = maxRed;
        this.minGreen = minGreen;
        this.maxGreen = maxGreen;
        this.minBlue = minBlue;
        this.maxBlue = maxBlue;
        this.population = population;
    }
}
