// Stand-in for androidx.appcompat.widget.AppCompatTextView, written for this project, with only the members
// the SDK calls: the platform TextView with its (Context, AttributeSet) constructor, used by layouts.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
