// Stand-in for androidx.appcompat.widget.AppCompatCheckBox, written for this project, with only the members
// the SDK calls: the platform CheckBox with its (Context) and (Context, AttributeSet) constructors.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppCompatCheckBox extends CheckBox {

    public AppCompatCheckBox(@NonNull Context context) {
        super(context);
    }

    public AppCompatCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
