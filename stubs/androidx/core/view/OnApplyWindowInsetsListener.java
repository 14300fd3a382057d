// Stand-in for androidx.core.view.OnApplyWindowInsetsListener, written for this project, with only
// the members the SDK calls (used through ViewCompat.setOnApplyWindowInsetsListener).
package androidx.core.view;

import android.view.View;

import androidx.annotation.NonNull;

public interface OnApplyWindowInsetsListener {

    @NonNull
    WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets);
}
