// Stand-in for androidx.appcompat.widget.AppCompatButton, written for this project, with only the members
// the SDK calls: the platform Button with its (Context) and (Context, AttributeSet) constructors.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppCompatButton extends Button {

    public AppCompatButton(@NonNull Context context) {
        super(context);
    }

    public AppCompatButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
