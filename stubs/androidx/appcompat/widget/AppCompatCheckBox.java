// Stand-in for androidx.appcompat.widget.AppCompatCheckBox, written for this project, with only the members
// the SDK calls: the platform CheckBox with its (Context) constructor.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {

    public AppCompatCheckBox(Context context) {
        super(context);
    }
}
