/*
 * Native ad container view that inflates an optional child layout, named by its layout_res styled
 * attribute, into itself and then hides itself. Every constructor goes through create, so this
 * happens once per instance.
 */
package ru.elsator.ads.nativeads.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.Keep
import ru.elsator.R
import ru.elsator.presentation.BaseView

@Keep
class NativeAdView : BaseView {
    constructor(context: Context) : super(context) {
        create(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        create(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        create(context, attrs)
    }

    private fun create(context: Context, attrs: AttributeSet? = null) {
        val ta =
            context.theme.obtainStyledAttributes(attrs, R.styleable.NativeAdView, 0, 0)
        val layout = ta.getResourceId(R.styleable.NativeAdView_layout_res, 0)
        ta.recycle()
        // Id 0 is the default when layout_res is absent; then nothing is inflated and the view has
        // no children.
        if (layout != 0)
            LayoutInflater.from(context).inflate(layout, this)
        // Hidden until an ad is bound, except in the layout editor
        if (!isInEditMode)
            visibility = View.GONE
    }
}
