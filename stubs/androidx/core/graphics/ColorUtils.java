// Stand-in for androidx.core.graphics.ColorUtils, written for this project, with only the members
// the SDK calls. The platform has no RGB to HSL conversion, so it is computed here: hue in degrees
// [0, 360), saturation and lightness in [0, 1].
package androidx.core.graphics;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Converts RGB components (0..255 each) to HSL, written into outHsl:
     * [0] hue in degrees 0..360, [1] saturation 0..1, [2] lightness 0..1.
     */
    public static void RGBToHSL(@IntRange(from = 0x0, to = 0xFF) int r,
            @IntRange(from = 0x0, to = 0xFF) int g,
            @IntRange(from = 0x0, to = 0xFF) int b,
            @NonNull float[] outHsl) {
        final float rf = r / 255f;
        final float gf = g / 255f;
        final float bf = b / 255f;

        final float max = Math.max(rf, Math.max(gf, bf));
        final float min = Math.min(rf, Math.min(gf, bf));
        final float delta = max - min;
        final float l = (max + min) / 2f;

        float h;
        float s;
        if (delta == 0f) {
            // Achromatic: grey, black or white.
            h = 0f;
            s = 0f;
        } else {
            if (max == rf) {
                h = ((gf - bf) / delta) % 6f;
            } else if (max == gf) {
                h = ((bf - rf) / delta) + 2f;
            } else {
                h = ((rf - gf) / delta) + 4f;
            }
            s = delta / (1f - Math.abs(2f * l - 1f));
        }

        h = (h * 60f) % 360f;
        if (h < 0f) {
            h += 360f;
        }

        outHsl[0] = clamp(h, 0f, 360f);
        outHsl[1] = clamp(s, 0f, 1f);
        outHsl[2] = clamp(l, 0f, 1f);
    }

    /** Converts an ARGB color int to HSL (alpha ignored); see {@link #RGBToHSL}. */
    public static void colorToHSL(@ColorInt int color, @NonNull float[] outHsl) {
        RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), outHsl);
    }

    private static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
