// Stand-in for androidx.core.view.ViewCompat, written for this project, with only the members the
// SDK calls. Delegates to the platform View.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewCompat {

    protected ViewCompat() {
    }

    /** Same as {@link View#getRootWindowInsets()}, wrapped; null when the view is detached. */
    @Nullable
    public static WindowInsetsCompat getRootWindowInsets(@NonNull View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : WindowInsetsCompat.toWindowInsetsCompat(insets);
    }

    /** Same as {@link View#setOnApplyWindowInsetsListener}, with compat insets in and out. */
    public static void setOnApplyWindowInsetsListener(@NonNull View v,
            @NonNull OnApplyWindowInsetsListener listener) {
        v.setOnApplyWindowInsetsListener((view, insets) -> listener
                .onApplyWindowInsets(view, WindowInsetsCompat.toWindowInsetsCompat(insets))
                .toWindowInsets());
    }

    /** Same as {@link View#requestApplyInsets()}. */
    public static void requestApplyInsets(@NonNull View view) {
        view.requestApplyInsets();
    }
}
