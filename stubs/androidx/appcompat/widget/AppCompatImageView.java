// Stand-in for androidx.appcompat.widget.AppCompatImageView, written for this project, with only the members
// the SDK calls: the platform ImageView with its (Context, AttributeSet) constructor, used by layouts.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
