/*
 * Reduces an array of ARGB pixels to at most 16 representative swatches. Each pixel is cut to 5
 * bits per channel and counted in a 32768-entry histogram, colors rejected by the HSL rule are
 * zeroed, and the remaining colors become the sorted colorKeys. With 16 or fewer colors each one
 * becomes a swatch directly; otherwise quantize runs median cut, repeatedly splitting the largest
 * ColorBox at its population midpoint along its widest channel and averaging each final box.
 * ColorBox reads colorKeys and colorCounts from this object, so both must be filled before the
 * first box is made.
 */
package ru.elsator;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.PriorityQueue;

public final class ColorQuantizer {
    public static final BoxVolumeComparator VOLUME_COMPARATOR = new BoxVolumeComparator();
    public final int[] colorKeys;
    public final int[] colorCounts;
    public final ArrayList<Swatch> swatches;
    public final ColorFilter[] filters;
    public final float[] hslBuffer;

    /**
     * The caller's pixels array is overwritten with the quantized values.
     */
    public ColorQuantizer(int[] pixels, ColorFilter[] filters) {
        this.hslBuffer = new float[3];
        this.filters = filters;

        // Initialize histogram of 15-bit colors
        int[] hist = new int[32768];
        // hist and colorCounts are the same array, so zeroing filtered entries below also hides
        // them from ColorBox.
        this.colorCounts = hist;
        int pixel;
        int quantizedPixel;
        for (int i = 0; i < pixels.length; i++) {
            pixel = pixels[i];
            quantizedPixel = quantizeColor(pixel);

            // Quantized values fit 0..32767, so they always index hist safely.
            pixels[i] = quantizedPixel;

            // Update histogram
            hist[quantizedPixel] += 1;
        }

        // Count distinct colors
        int distinctColorCount = 0;
        for (int color = 0; color < hist.length; color++) {
            // The HSL test is only run for colors that occur, and a rejected color is zeroed so it
            // is neither counted nor keyed.
            if (hist[color] > 0 && isFilteredColor(color)) {
                hist[color] = 0;
            }
            if (hist[color] > 0) {
                distinctColorCount++;
            }
        }

        // Create color key array
        colorKeys = new int[distinctColorCount];
        int index = 0;
        // Scanning colors in increasing order leaves colorKeys sorted ascending.
        for (int color = 0; color < hist.length; color++) {
            if (hist[color] > 0) {
                colorKeys[index++] = color;
            }
        }

        // Zero surviving colors also lands here, giving an empty swatch list; direct swatches skip
        // the HSL recheck done in quantize.
        if (distinctColorCount <= 16) {
            // If we have fewer colors than the maximum, just return the current
            // set of colors
            swatches = new ArrayList<>();
            for (int color : colorKeys) {
                swatches.add(new Swatch(expandColor(color), hist[color]));
            }
        } else {
            // Now go ahead and generate the swatches
            swatches = quantize();
        }
    }

    /**
     * Requires at least one color in colorKeys, which the constructor guarantees by only calling
     * it for more than 16.
     */
    public final ArrayList<Swatch> quantize() {
        // Create the priority queue which is sorted by volume descending. This
        // means we always split the largest box in the queue
        PriorityQueue<ColorBox> priorityQ = new PriorityQueue<ColorBox>(16, VOLUME_COMPARATOR);

        // To start, offer a box which contains all of the colors
        priorityQ.offer(new ColorBox(this, 0, colorKeys.length - 1));

        // Split the largest boxes until there are 16 of them or the polled box holds a single color
        ColorBox colorBox;
        // The largest box is polled first, so if it holds a single color, every remaining box has
        // volume 1 too; that polled box has already been removed and is not offered back, so it
        // yields no swatch.
        while (priorityQ.size() < 16 && (colorBox = priorityQ.poll()) != null
                && colorBox.endIndex + 1 - colorBox.startIndex > 1) {
            if (colorBox.endIndex + 1 - colorBox.startIndex <= 1) {
                throw new IllegalStateException("Can not split a box with only 1 color");
            }

            // Find the dimension which this box is largest in
            int redLength = colorBox.maxRed - colorBox.minRed;
            int greenLength = colorBox.maxGreen - colorBox.minGreen;
            int blueLength = colorBox.maxBlue - colorBox.minBlue;
            int longestDimension;
            if (redLength >= greenLength && redLength >= blueLength) {
                // Ties go to red, then green; -3 matches no case in swapChannels, so colors are
                // sorted as they are, with red already in the top bits.
                longestDimension = -3;
            } else if (greenLength >= redLength && greenLength >= blueLength) {
                longestDimension = -2;
            } else {
                longestDimension = -1;
            }

            int[] colors = colorBox.owner.colorKeys;
            int[] counts = colorBox.owner.colorCounts;

            // Move the longest dimension to the most significant bits so that a plain sort
            // orders the colors along it
            swapChannels(colors, longestDimension, colorBox.startIndex, colorBox.endIndex);

            // Arrays.sort uses an exclusive toIndex so we need to add 1
            Arrays.sort(colors, colorBox.startIndex, colorBox.endIndex + 1);

            // Now revert all of the colors so that they are packed as RGB again
            swapChannels(colors, longestDimension, colorBox.startIndex, colorBox.endIndex);

            // With counts 3, 4, 3 the population is 10 and midPoint 5; the running sum reaches 7
            // at the second color, so the box keeps the first two colors and the new box gets the
            // third.
            int midPoint = colorBox.population / 2;
            int splitPoint = colorBox.startIndex;
            for (int i = colorBox.startIndex, count = 0; i <= colorBox.endIndex; i++) {
                count += counts[colors[i]];
                if (count >= midPoint) {
                    // we never want to split on the upper index, as this will result in the same box
                    splitPoint = Math.min(colorBox.endIndex - 1, i);
                    break;
                }
            }

            ColorBox newBox = new ColorBox(colorBox.owner, splitPoint + 1, colorBox.endIndex);

            // Now change this box's upper index and recompute the color boundaries
            colorBox.endIndex = splitPoint;
            // The box was polled out of the queue, so changing its range and bounds before
            // offering it back keeps the queue ordering correct.
            colorBox.shrink();

            priorityQ.offer(newBox);
            priorityQ.offer(colorBox);
        }

        // Finally, return the average colors of the color boxes
        ArrayList<Swatch> result = new ArrayList<>(priorityQ.size());
        // PriorityQueue iteration is not in priority order, so swatches come out in no particular
        // volume order.
        for (ColorBox box : priorityQ) {
            int[] colors = box.owner.colorKeys;
            int[] counts = box.owner.colorCounts;

            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int totalPopulation = 0;

            for (int i = box.startIndex; i <= box.endIndex; i++) {
                int color = colors[i];
                int colorPopulation = counts[color];

                totalPopulation += colorPopulation;
                redSum += colorPopulation * ((color >> 10) & 31);
                greenSum += colorPopulation * ((color >> 5) & 31);
                blueSum += colorPopulation * (color & 31);
            }

            // Every keyed color has a positive count and every box is non-empty, so
            // totalPopulation is never zero; each mean is in 0..31.
            int redMean = Math.round(redSum / (float) totalPopulation);
            int greenMean = Math.round(greenSum / (float) totalPopulation);
            int blueMean = Math.round(blueSum / (float) totalPopulation);

            // shiftBits from 5 to 8 bits shifts left by 3, so a mean of 31 becomes 248.
            Swatch swatch = new Swatch(Color.rgb(shiftBits(redMean, 5, 8), shiftBits(greenMean, 5, 8), shiftBits(blueMean, 5, 8)), totalPopulation);
            if (swatch.hsl == null) {
                swatch.hsl = new float[3];
            }
            // The HSL values are recomputed from the averaged channels, since an average of
            // accepted colors can still fall in a rejected range.
            ColorUtils.RGBToHSL(swatch.red, swatch.green, swatch.blue, swatch.hsl);
            // As we're averaging a color box, we can still get colors which we do not want, so
            // we check again here
            if (!isFilteredHsl(swatch.hsl)) {
                result.add(swatch);
            }
        }
        return result;
    }

    /**
     * Reuses hslBuffer, so each call overwrites the previous result.
     */
    public final boolean isFilteredColor(int color) {
        ColorUtils.colorToHSL(expandColor(color), hslBuffer);
        return isFilteredHsl(hslBuffer);
    }

    // Each configured filter rejects near-white, near-black and dull orange colors
    public final boolean isFilteredHsl(float[] hsl) {
        ColorFilter[] filters = this.filters;
        if (filters != null) {
            for (ColorFilter filter : filters) {
                float lightness = hsl[2];
                // The test does not read the filter object, so a null or empty array rejects
                // nothing and any non-empty array applies the same rule; hue is in degrees and
                // saturation and lightness in 0..1, so a lightness of 0.97 is rejected.
                if (lightness >= 0.95F || lightness <= 0.05F || hsl[0] >= 10.0F && hsl[0] <= 37.0F && hsl[1] <= 0.82F) {
                    return true;
                }
            }
        }
        return false;
    }

    // Packs a color into 5 bits per channel
    public static int quantizeColor(int color) {
        int r = shiftBits(Color.red(color), 8, 5);
        int g = shiftBits(Color.green(color), 8, 5);

        // Pure red 0xFFFF0000 gives r = 255 >> 3 = 31, g = b = 0, packing to 31 << 10 = 31744.
        return (r << 10) | (g << 5) | shiftBits(Color.blue(color), 8, 5);
    }

    /**
     * The low 3 bits of each channel are lost on the way in, so 15-bit white expands to rgb(248,
     * 248, 248); Color.rgb makes the result fully opaque.
     */
    public static int expandColor(int quantizedColor) {
        int r = shiftBits(quantizedColor >> 10 & 31, 5, 8);
        int g = shiftBits(quantizedColor >> 5 & 31, 5, 8);
        int b = shiftBits(quantizedColor & 31, 5, 8);

        return Color.rgb(r, g, b);
    }

    public static int shiftBits(int color, int fromBits, int toBits) {
        if (toBits > fromBits) {
            color <<= toBits - fromBits;
        } else {
            color >>= fromBits - toBits;
        }
        // The mask keeps the result within toBits bits; 200 going from 8 to 5 bits gives 200 >> 3
        // = 25.
        return color & ((1 << toBits) - 1);
    }

    // -1 swaps the red and blue channels, -2 swaps the red and green channels
    public static void swapChannels(int[] colors, int dimension, int lowerIndex, int upperIndex) {
        // Any other dimension, including -3, leaves the range untouched.
        switch (dimension) {
            case -1:
                for (int i = lowerIndex; i <= upperIndex; i++) {
                    int color1 = colors[i];
                    colors[i] = ((color1 & 31) << 10)
                            | (((color1 >> 5) & 31) << 5)
                            | ((color1 >> 10) & 31);
                }
                break;

            case -2:
                for (int i = lowerIndex; i <= upperIndex; i++) {
                    int color2 = colors[i];
                    colors[i] = (((color2 >> 5) & 31) << 10)
                            | (((color2 >> 10) & 31) << 5)
                            | (color2 & 31);
                }
                break;
        }
    }
}
