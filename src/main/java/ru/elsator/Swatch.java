/*
 * One color of a quantized image with the number of pixels it stands for. The channels are split
 * from rgb once; hsl is filled by the caller when needed.
 */
package ru.elsator;

import android.graphics.Color;

public final class Swatch {
    public final int rgb;
    public final int population;
    public final int red;
    public final int green;
    public final int blue;
    public float[] hsl;

    public Swatch(int rgb, int population) {
        this.rgb = rgb;
        this.population = population;
        this.red = Color.red(rgb);
        this.green = Color.green(rgb);
        this.blue = Color.blue(rgb);
    }
}
