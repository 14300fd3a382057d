// Stand-in for androidx.appcompat.widget.AppCompatButton, written for this project, with only the members
// the SDK calls: the platform Button with its (Context, AttributeSet) constructor, used by layouts.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AppCompatButton extends Button {

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
