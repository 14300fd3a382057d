/*
 * Remembers the last measure specs passed to this layout so that canFitView can later tell whether
 * a given size fits, allowing 3 pixels of slack.
 */
package ru.elsator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class MeasuredFrameLayout(context: Context, attributeSet: AttributeSet?, i: Int) :
    FrameLayout(context, attributeSet, i) {

    private companion object {

        private const val errorMargin = 3
    }

    private var widthMeasureSpec: Int = 0
    private var heightMeasureSpec: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        this.widthMeasureSpec = widthMeasureSpec
        this.heightMeasureSpec = heightMeasureSpec
    }

    /**
     * Before the first measure both specs are 0, which is UNSPECIFIED, so any size fits. For
     * example, an EXACTLY width of 318 accepts 320 because 318 >= 320 - 3.
     */
    internal fun canFitView(width: Int, height: Int): Boolean {
        val heightSizeSpec = View.MeasureSpec.getSize(heightMeasureSpec)
        val widthSizeSpec = View.MeasureSpec.getSize(widthMeasureSpec)
        val hMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val wMode = View.MeasureSpec.getMode(widthMeasureSpec)
        return (hMode == View.MeasureSpec.UNSPECIFIED || heightSizeSpec >= height - errorMargin) && (wMode == View.MeasureSpec.UNSPECIFIED || widthSizeSpec >= width - errorMargin)
    }
}
