// Stand-in for androidx.core.content.res.ResourcesCompat, written for this project, with only the
// members the SDK calls. Delegates to the platform Resources.getFont (API 26+).
package androidx.core.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    /** Same as {@link Resources#getFont(int)} on the context's resources. */
    @Nullable
    public static Typeface getFont(@NonNull Context context, @FontRes int id)
            throws Resources.NotFoundException {
        return context.getResources().getFont(id);
    }
}
