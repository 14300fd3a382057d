// Stand-in for androidx.core.view.WindowCompat, written for this project, with only the members
// the SDK calls. Delegates to the platform Window (API 30+).
package androidx.core.view;

import android.view.Window;

import androidx.annotation.NonNull;

public final class WindowCompat {

    private WindowCompat() {
    }

    /** Same as {@link Window#setDecorFitsSystemWindows(boolean)}. */
    public static void setDecorFitsSystemWindows(@NonNull Window window,
            boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
