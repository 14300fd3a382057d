// Stand-in for androidx.core.graphics.Insets, written for this project, with only the members the
// SDK calls (the left/top/right/bottom fields), plus the factory the WindowInsetsCompat stand-in
// needs to build it from the platform android.graphics.Insets.
package androidx.core.graphics;

import androidx.annotation.NonNull;

public final class Insets {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets(android.graphics.Insets insets) {
        this.left = insets.left;
        this.top = insets.top;
        this.right = insets.right;
        this.bottom = insets.bottom;
    }

    /** Converts platform insets (API 29+). */
    @NonNull
    public static Insets toCompatInsets(@NonNull android.graphics.Insets insets) {
        return new Insets(insets);
    }
}
