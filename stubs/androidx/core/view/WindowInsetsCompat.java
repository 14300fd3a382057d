// Stand-in for androidx.core.view.WindowInsetsCompat, written for this project, with only the
// members the SDK calls. Wraps the platform WindowInsets (API 30+ calls: WindowInsets.getInsets,
// WindowInsets.Type).
package androidx.core.view;

import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;

public class WindowInsetsCompat {

    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /** Wraps platform insets. */
    @NonNull
    public static WindowInsetsCompat toWindowInsetsCompat(@NonNull WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    /** Returns the wrapped platform insets. */
    public WindowInsets toWindowInsets() {
        return insets;
    }

    /** Same as {@link WindowInsets#getInsets(int)}; the mask comes from {@link Type}. */
    @NonNull
    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    /** Inset types; the values are the platform {@link WindowInsets.Type} masks. */
    public static final class Type {

        private Type() {
        }

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }
    }
}
