// Stand-in for androidx.constraintlayout.widget.ConstraintLayout, written for this project, with
// only the members the SDK calls: the class (so layouts can name it) and its LayoutParams, which
// the SDK casts its children's params to. Constraints are not solved: it lays children out as the
// platform FrameLayout does (children without a layout_gravity at the top-left padding corner).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflated children carry ConstraintLayout.LayoutParams. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Layout params of ConstraintLayout children: margins (and a frame's gravity), no constraints. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
