// Stand-in for androidx.appcompat.widget.AppCompatImageView, written for this project, with only the members
// the SDK calls: the platform ImageView with its (Context) and (Context, AttributeSet) constructors.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppCompatImageView extends ImageView {

    public AppCompatImageView(@NonNull Context context) {
        super(context);
    }

    public AppCompatImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
