// Stand-in for androidx.core.graphics.Insets, written for this project, with only the members the
// SDK calls (the left/top/right/bottom fields), plus the two factories the WindowInsetsCompat
// stand-in needs to build it from the platform android.graphics.Insets.
package androidx.core.graphics;

import androidx.annotation.NonNull;

public final class Insets {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @NonNull
    public static Insets of(int left, int top, int right, int bottom) {
        return new Insets(left, top, right, bottom);
    }

    /** Converts platform insets (API 29+). */
    @NonNull
    public static Insets toCompatInsets(@NonNull android.graphics.Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }
}
