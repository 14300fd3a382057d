// Stand-in for androidx.core.content.ContextCompat, written for this project, with only the
// members the SDK calls. Delegates to the platform Context.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContextCompat {

    protected ContextCompat() {
    }

    /** Same as {@link Context#getColor(int)}. */
    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int id) {
        return context.getColor(id);
    }

    /** Same as {@link Context#getDrawable(int)}. */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        return context.getDrawable(id);
    }
}
