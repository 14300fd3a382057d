// Stand-in for androidx.appcompat.widget.AppCompatTextView, written for this project, with only the members
// the SDK calls: the platform TextView with its (Context) and (Context, AttributeSet) constructors.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppCompatTextView extends TextView {

    public AppCompatTextView(@NonNull Context context) {
        super(context);
    }

    public AppCompatTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
